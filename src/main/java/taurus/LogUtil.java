/*
 * Static helpers that pass each call's tag and parts to Logger3.write at a level fixed by the
 * method (INFO, DEBUG, WARN or ERROR); paired names such as d and debug give the same level, and
 * the throwable forms add its stack trace after the line.
 */
package taurus;

import android.util.Log;

/**
 * Log for the biometrics, fingerprint and floating-view code, written through {@link Logger3}'s
 * line writer.
 */
public final class LogUtil {

    private LogUtil() {
    }

    /** The tag for a class: its simple name. */
    public static String getTag(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static void log(String tag, Object... parts) {
        Logger3.write(Log.INFO, tag, parts);
    }

    public static void info(String tag, Object... parts) {
        Logger3.write(Log.INFO, tag, parts);
    }

    public static void d(String tag, Object... parts) {
        Logger3.write(Log.DEBUG, tag, parts);
    }

    public static void debug(String tag, Object... parts) {
        Logger3.write(Log.DEBUG, tag, parts);
    }

    public static void warn(String tag, Object... parts) {
        Logger3.write(Log.WARN, tag, parts);
    }

    public static void e(String tag, Object... parts) {
        Logger3.write(Log.ERROR, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        Logger3.write(Log.ERROR, tag, parts);
    }

    public static void error(String tag, String message, Throwable t) {
        // The message is the only part; with a null throwable just the message is written.
        Logger3.write(Log.ERROR, tag, t, new Object[]{message});
    }

    public static void exception(String tag, Throwable t) {
        // With no parts the written line starts with a newline and then the stack trace.
        Logger3.write(Log.ERROR, tag, t, new Object[0]);
    }
}
