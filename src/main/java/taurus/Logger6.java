package taurus;

import android.util.Log;

/**
 * Log for the analytics sender and its store. Messages are patterns whose "{}" marks are filled
 * with the arguments in order; written through {@link Logger3}'s line writer.
 */
public final class Logger6 {

    private static final String TAG = "analytics";

    private Logger6() {
    }

    public static void logDebug(String pattern, Object... args) {
        Logger3.write(Log.DEBUG, TAG, new Object[]{Logger3.fill(pattern, args)});
    }

    public static void logError(String pattern, Object... args) {
        Logger3.write(Log.ERROR, TAG, new Object[]{Logger3.fill(pattern, args)});
    }

    public static void logDebugWithException(String message, Throwable t) {
        Logger3.write(Log.DEBUG, TAG, t, new Object[]{message});
    }

    public static void logErrorWithException(String message, Throwable t) {
        Logger3.write(Log.ERROR, TAG, t, new Object[]{message});
    }
}
