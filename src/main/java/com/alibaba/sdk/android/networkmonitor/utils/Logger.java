package com.alibaba.sdk.android.networkmonitor.utils;

/**
 * A log sink the host adds to the network monitor; EmasNetworkLog hands each message to every
 * one added, at its level.
 */
public interface Logger {

    void logd(String tag, String msg);

    void logi(String tag, String msg);

    void logw(String tag, String msg);
}
