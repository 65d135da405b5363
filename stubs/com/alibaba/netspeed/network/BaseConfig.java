// Stand-in for the network-diagnosis SDK (not served): what every probe is given.
package com.alibaba.netspeed.network;

import android.content.Context;

public class BaseConfig {
    final String id;
    final String host;
    final int count;
    final int timeout;
    final DetectCallback callback;
    final Context context;
    boolean multiplePortsDetect;

    BaseConfig(String id, String host, int count, int timeout, DetectCallback callback, Context context) {
        this.id = id;
        this.host = host;
        this.count = count;
        this.timeout = timeout;
        this.callback = callback;
        this.context = context;
    }

    /** Whether the probe may try further ports of the host; this stand-in probes only the one given. */
    public void setMultiplePortsDetect(boolean multiplePortsDetect) {
        this.multiplePortsDetect = multiplePortsDetect;
    }
}
