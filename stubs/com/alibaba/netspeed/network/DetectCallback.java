// Stand-in for the network-diagnosis SDK (not served): the callback a probe hands its JSON result to.
package com.alibaba.netspeed.network;

public interface DetectCallback {
    /**
     * @param context the probe's context object
     * @param content the probe result as JSON
     */
    int complete(Object context, String content);
}
