// Stand-in for the mPaaS network SDK's (nbnet) log (the SDK is not served by a registry).
package com.alipay.mobile.common.nbnet.biz.log;

import android.util.Log;

/** Writes the SDK's lines to the Android log. */
public final class NBNetLogCat {

    private NBNetLogCat() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** An error line with its throwable. */
    public static void b(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
