package com.alibaba.sdk.android.httpdns.probe;

/**
 * A host whose resolved IPs are ordered by connect latency, and the port the probe connects to.
 */
public class IPProbeItem {
    private final String hostName;
    private final int port;

    public IPProbeItem(String hostName, int port) {
        this.hostName = hostName;
        this.port = port;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return port;
    }
}
