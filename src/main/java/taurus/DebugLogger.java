package taurus;

import android.util.Log;

/**
 * Log for the chat and file-picker screens: a tag and message parts, written through
 * {@link Logger3}'s line writer. A first argument holding "%s" is a format for the others.
 */
public final class DebugLogger {

    private DebugLogger() {
    }

    public static void log(String tag, Object... parts) {
        if (tag != null && tag.contains("%s") && parts != null && parts.length > 0) {
            Logger3.write(Log.INFO, "DebugLogger", new Object[]{String.format(tag, parts)});
            return;
        }
        Logger3.write(Log.INFO, tag, parts);
    }

    public static void info(String tag, Object... parts) {
        Logger3.write(Log.INFO, tag, parts);
    }

    public static void logInfo(String tag, Object... parts) {
        Logger3.write(Log.INFO, tag, parts);
    }

    public static void d(String tag, Object... parts) {
        Logger3.write(Log.DEBUG, tag, parts);
    }

    public static void debug(String tag, Object... parts) {
        Logger3.write(Log.DEBUG, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        Logger3.write(Log.ERROR, tag, parts);
    }

    public static void logError(String tag, Object... parts) {
        Logger3.write(Log.ERROR, tag, parts);
    }

    public static void logException(String tag, Throwable t) {
        Logger3.write(Log.ERROR, tag, t, new Object[0]);
    }
}
