// Stand-in for the network-diagnosis SDK (not served): a TCP connect ping of a host's port.
package com.alibaba.netspeed.network;

import android.content.Context;

public class TcpPingConfig extends BaseConfig {
    final int port;

    public TcpPingConfig(String id, String host, int port, int count, int timeout, DetectCallback callback, Context context) {
        super(id, host, count, timeout, callback, context);
        this.port = port;
    }
}
