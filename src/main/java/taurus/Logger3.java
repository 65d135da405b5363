package taurus;

import android.util.Log;

/**
 * IM trace log: each call joins its parts into one line (an array part is joined element by
 * element) and writes it under the caller's tag at the level that the method names.
 */
public final class Logger3 {

    private static final String PREFIX = "IM.";

    private Logger3() {
    }

    public static void log(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void logWithTag(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void logParts(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void logObjects(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void logJoined(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void logValues(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void info(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void trace(String tag, Object... parts) {
        write(Log.VERBOSE, tag, parts);
    }

    public static void debug(Object... parts) {
        write(Log.DEBUG, null, parts);
    }

    public static void warn(String tag, Object... parts) {
        write(Log.WARN, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void logError(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    /** Joins the parts into one line and writes it under the tag; the other log facades share it. */
    static void write(int priority, String tag, Object[] parts) {
        StringBuilder sb = new StringBuilder();
        append(sb, parts);
        Log.println(priority, PREFIX + (tag != null ? tag : "default"), sb.toString());
    }

    /** Writes the throwable's stack trace after the line. */
    static void write(int priority, String tag, Throwable t, Object[] parts) {
        StringBuilder sb = new StringBuilder();
        append(sb, parts);
        if (t != null) {
            sb.append('\n').append(Log.getStackTraceString(t));
        }
        Log.println(priority, PREFIX + (tag != null ? tag : "default"), sb.toString());
    }

    /** Fills each "{}" of the pattern with the next argument, in order. */
    static String fill(String pattern, Object[] args) {
        if (pattern == null || args == null || args.length == 0) {
            return pattern;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int i = 0;
        int at;
        while (i < args.length && (at = pattern.indexOf("{}", from)) >= 0) {
            sb.append(pattern, from, at).append(args[i++]);
            from = at + 2;
        }
        return sb.append(pattern.substring(from)).toString();
    }

    private static void append(StringBuilder sb, Object[] parts) {
        if (parts == null) {
            return;
        }
        for (Object part : parts) {
            if (part instanceof Object[]) {
                append(sb, (Object[]) part);
            } else {
                sb.append(part);
            }
        }
    }
}
