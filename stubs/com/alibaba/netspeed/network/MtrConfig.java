// Stand-in for the network-diagnosis SDK (not served): a route trace to a url's host.
package com.alibaba.netspeed.network;

import android.content.Context;

public class MtrConfig extends BaseConfig {
    final int poolSize;
    final int priority;

    public MtrConfig(String id, String url, int poolSize, int priority, int retryCount, int timeout,
                     DetectCallback callback, Context context) {
        super(id, url, retryCount, timeout, callback, context);
        this.poolSize = poolSize;
        this.priority = priority;
    }
}
