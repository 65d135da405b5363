/*
 * On start, registers the geolocation and trace JS API handlers with the WebPageController,
 * skipping both when that service is absent; stop and lazyInit do nothing.
 */
package com.alibaba.taurus.map.core.activator;

import com.alibaba.taurus.map.core.jsapi.trace.TraceServiceImpl;

import java.util.Map;

import taurus.GeolocationPlugin;
import taurus.ServiceLifecycle;
import taurus.TaurusSdk;
import taurus.WebPageController;

public class MapActivator extends ServiceLifecycle {
    @Override
    public void start(Map<String, Object> config) {
        WebPageController wpc = TaurusSdk.getService(WebPageController.class);
        if (wpc != null) {
            wpc.registerJsApi(new GeolocationPlugin());
            wpc.registerJsApi(new TraceServiceImpl());
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void lazyInit() {
    }
}
