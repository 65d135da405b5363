package com.alipay.mobile.common.transport.utils;

import android.util.Log;

/**
 * The transport's log lines, written to logcat under the caller's tag.
 */
public final class LogCatUtil {

    private LogCatUtil() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
