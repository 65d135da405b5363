package com.alibaba.sdk.android.networkmonitor.utils;

/**
 * The network monitor's error lines; they go to EmasNetworkLog's loggers at their highest level.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void error(String tag, String message) {
        EmasNetworkLog.warn(tag, message);
    }
}
