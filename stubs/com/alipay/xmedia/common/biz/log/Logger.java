// Stand-in for the media SDK's (xmedia) log (the SDK is not served by a registry).
package com.alipay.xmedia.common.biz.log;

import android.util.Log;

/** Writes the SDK's error lines to the Android log. */
public final class Logger {

    private Logger() {
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void E(String tag, Throwable tr, String msg) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
