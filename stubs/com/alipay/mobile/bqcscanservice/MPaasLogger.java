// Stand-in for the mPaaS scan SDK's logger (not served by any registry): writes to android.util.Log.
package com.alipay.mobile.bqcscanservice;

import android.util.Log;

public class MPaasLogger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
