package com.alibaba.sdk.android.httpdns.probe;

/**
 * Receives a host's IPs ordered by a finished latency probe, fastest first.
 */
public interface ProbeCallback {
    void onProbeComplete(String host, String[] sortedIps);
}
