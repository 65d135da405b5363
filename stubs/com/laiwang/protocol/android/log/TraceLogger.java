// Stand-in for the Laiwang protocol (LWP) client's trace log: writes the formatted lines to logcat.
package com.laiwang.protocol.android.log;

import android.util.Log;

public class TraceLogger {

    private static final String TAG = "LWP";

    private TraceLogger() {
    }

    /** Logs a warning; with args the message is a String.format pattern. */
    public static void w(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    /** Logs an error; with args the message is a String.format pattern. */
    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
