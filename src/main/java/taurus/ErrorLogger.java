/*
 * Writes IM engine log lines through Logger3.write, which takes a level, a tag and the message
 * parts; every method is static. Several methods differ only in name: log(tag, parts), logWithTag,
 * info and logInfo all write at INFO, and error and logError both write at ERROR.
 */
package taurus;

import android.util.Log;

/**
 * IM engine log: tag and message parts, written through {@link Logger3}'s line writer.
 */
public final class ErrorLogger {

    /**
     * Used only by obtain and the one-argument log; every other method takes its tag from the
     * caller.
     */
    private static final String DEFAULT_TAG = "im";

    private ErrorLogger() {
    }

    /** Starts the log of one operation under the title; {@link #release} writes it. */
    public static LogSession obtain(String title) {
        return new LogSession(DEFAULT_TAG, title);
    }

    public static void release(LogSession session) {
        // A null session is ignored, so callers can pass whatever obtain gave them without
        // checking it.
        if (session != null) {
            session.close();
        }
    }

    public static void log(String message) {
        // The lone message is wrapped as a single part so it goes through the same varargs writer.
        Logger3.write(Log.INFO, DEFAULT_TAG, new Object[]{message});
    }

    public static void log(String tag, Object... parts) {
        Logger3.write(Log.INFO, tag, parts);
    }

    public static void logWithTag(String tag, Object... parts) {
        Logger3.write(Log.INFO, tag, parts);
    }

    public static void info(String tag, Object... parts) {
        Logger3.write(Log.INFO, tag, parts);
    }

    public static void logInfo(String tag, Object... parts) {
        Logger3.write(Log.INFO, tag, parts);
    }

    public static void warn(String tag, Object... parts) {
        Logger3.write(Log.WARN, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        Logger3.write(Log.ERROR, tag, parts);
    }

    public static void logError(String tag, Object... parts) {
        Logger3.write(Log.ERROR, tag, parts);
    }
}
