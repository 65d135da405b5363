// Stand-in for the network-diagnosis SDK (not served): a reachability ping of a host.
package com.alibaba.netspeed.network;

import android.content.Context;

public class PingConfig extends BaseConfig {
    public PingConfig(String id, String host, int count, int timeout, DetectCallback callback, Context context) {
        super(id, host, count, timeout, callback, context);
    }
}
