package com.melnorix.pillar.util;

import android.util.Log;

/**
 * Pillar's log. Messages go to the logger set with initLogger, or to android.util.Log until one
 * is set. Levels are android.util.Log's (3 debug, 5 warn, 6 error).
 */
public final class LogSystem {
    private static final String TAG = "Pillar";

    public interface Logger {
        int log(int level, String tag, String message);
    }

    private static volatile Logger logger;

    private LogSystem() {
    }

    public static void initLogger(Logger l) {
        logger = l;
    }

    public static void d(String message) {
        log(Log.DEBUG, message);
    }

    public static void w(String message) {
        log(Log.WARN, message);
    }

    public static void e(String message) {
        log(Log.ERROR, message);
    }

    private static void log(int level, String message) {
        String text = String.valueOf(message);
        Logger l = logger;
        if (l != null) {
            l.log(level, TAG, text);
        } else {
            Log.println(level, TAG, text);
        }
    }
}
