package com.alibaba.doraemon;

import android.util.Log;

/**
 * Doraemon's log: goes to logcat, and to the host's {@link OutLogger} once one is set.
 */
public final class DoraemonLog {

    /** Where the host wants Doraemon's log lines to go as well. */
    public interface OutLogger {
        void d(String tag, String message);

        void e(String tag, String errorMessage);
    }

    private static volatile OutLogger sOutLogger;

    private DoraemonLog() {
    }

    public static void setOutLogger(OutLogger logger) {
        sOutLogger = logger;
    }

    public static void d(String tag, String message) {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            Log.d(tag, String.valueOf(message));
        }
        OutLogger logger = sOutLogger;
        if (logger != null) {
            logger.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /** Errors that are also handed to the host's logger. */
    public static void outLogError(String tag, String message) {
        e(tag, message);
        OutLogger logger = sOutLogger;
        if (logger != null) {
            logger.e(tag, message);
        }
    }
}
