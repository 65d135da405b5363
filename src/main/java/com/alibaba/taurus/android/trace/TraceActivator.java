/*
 * On start, builds a TraceServiceImpl2 from the start parameters and registers it as the TraceApi
 * service; stop unregisters it.
 */
package com.alibaba.taurus.android.trace;

import java.util.HashMap;
import java.util.Map;

import taurus.TaurusSdk;
import taurus.ServiceLifecycle;
import taurus.TraceServiceImpl2;
import taurus.TraceApi;

/**
 * 服务初始化
 */

public class TraceActivator extends ServiceLifecycle {

    @Override
    public void start(Map<String, Object> params) {
        // 服务初始化
        HashMap<String, String> initMap = new HashMap<>();
        // Only "channel_list" is copied. A present key with a null value becomes "", and a missing
        // key leaves initMap empty. A value that is not a String makes the cast throw
        // ClassCastException.
        if (params != null && params.containsKey("channel_list")) {
            String channelList = params.get("channel_list") != null ? (String) params.get("channel_list") : "";
            initMap.put("channel_list", channelList);
        }
        TaurusSdk.registerService(TraceApi.class, new TraceServiceImpl2(initMap));
    }

    @Override
    public void stop() {
        TaurusSdk.unregisterService(TraceApi.class);
    }

    @Override
    public void lazyInit() {
    }
}
