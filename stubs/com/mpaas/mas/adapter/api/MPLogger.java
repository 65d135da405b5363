// Stand-in for the mobile platform SDK's remote logger (mPaaS MAS): entries go to Logcat instead of the platform's log service.
package com.mpaas.mas.adapter.api;

import android.content.Context;
import android.util.Log;

public final class MPLogger {

    private static volatile boolean initialized;
    private static volatile String userId;

    private MPLogger() {
    }

    public static void init(Context context) {
        initialized = context != null;
        Log.i("MPLogger", "init, context set: " + initialized);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    /** Records the login of a user, who becomes the user of later entries. */
    public static void reportUserLogin(String userId) {
        MPLogger.userId = userId;
        Log.i("MPLogger", "user login: " + userId);
    }

    /** The user entries are logged for; null when none. */
    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        MPLogger.userId = userId;
    }
}
