package taurus;

import android.util.Log;

/**
 * Log for the chat list, combined messages, map sharing and the event sender, written through
 * {@link Logger3}'s line writer. logDebug and logError take "{}" patterns.
 */
public final class Logger {

    private static final String TAG = "im";

    private Logger() {
    }

    /** Starts the log of one operation under the title and log tag; {@link #close} writes it. */
    public static LogSession start(String title, String tag) {
        return new LogSession(tag, title);
    }

    public static void close(LogSession session) {
        if (session != null) {
            session.close();
        }
    }

    public static void info(Object... parts) {
        Logger3.write(Log.INFO, TAG, parts);
    }

    public static void info(String tag, Object... parts) {
        Logger3.write(Log.INFO, tag, parts);
    }

    public static void log(String tag, Object... parts) {
        Logger3.write(Log.INFO, tag, parts);
    }

    public static void E(String tag, Object... parts) {
        Logger3.write(Log.ERROR, tag, parts);
    }

    public static void logDebug(String pattern, Object... args) {
        Logger3.write(Log.DEBUG, TAG, new Object[]{Logger3.fill(pattern, args)});
    }

    public static void logError(String pattern, Object... args) {
        Logger3.write(Log.ERROR, TAG, new Object[]{Logger3.fill(pattern, args)});
    }

    public static void logErrorWithException(String message, Throwable t) {
        Logger3.write(Log.ERROR, TAG, t, new Object[]{message});
    }
}
