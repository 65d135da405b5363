package sandbox.core.util.common;

import android.util.Log;

/**
 * Log of the sandbox SDK: each line goes to the Android log under its tag.
 */
public class Logger2 {
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
