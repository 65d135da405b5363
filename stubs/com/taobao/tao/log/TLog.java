// Stand-in for the Taobao TLog logging SDK: each level goes to android.util.Log under the module
// name, with the tag in front of the message.
package com.taobao.tao.log;

import android.util.Log;

public class TLog {

    private TLog() {
    }

    public static void logv(String module, String tag, String msg) {
        Log.v(module, tag + ": " + msg);
    }

    public static void logd(String module, String tag, String msg) {
        Log.d(module, tag + ": " + msg);
    }

    public static void logi(String module, String tag, String msg) {
        Log.i(module, tag + ": " + msg);
    }

    public static void logw(String module, String tag, String msg) {
        Log.w(module, tag + ": " + msg);
    }

    public static void loge(String module, String tag, String msg) {
        Log.e(module, tag + ": " + msg);
    }
}
