package taurus;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Log for the photo kit, written through {@link Logger3}'s line writer. Paths and urls are
 * shortened before they reach the log: a path keeps only its file name, a url drops its query.
 */
public final class Logger4 {

    private Logger4() {
    }

    public static void d(String tag, String message) {
        Logger3.write(Log.DEBUG, tag, new Object[]{message});
    }

    public static void debug(String tag, String message) {
        Logger3.write(Log.DEBUG, tag, new Object[]{message});
    }

    public static void warn(String tag, String message) {
        Logger3.write(Log.WARN, tag, new Object[]{message});
    }

    public static void e(String tag, String message) {
        Logger3.write(Log.ERROR, tag, new Object[]{message});
    }

    public static void error(String tag, String message) {
        Logger3.write(Log.ERROR, tag, new Object[]{message});
    }

    /** A String.format pattern and its arguments; a pattern that doesn't fit is logged as is. */
    public static void log(String tag, String format, Object... args) {
        Logger3.write(Log.INFO, tag, new Object[]{formatMessage(format, args)});
    }

    /** The pattern filled with its arguments, or the pattern itself when they don't fit. */
    static String formatMessage(String format, Object... args) {
        if (format != null && args != null && args.length > 0) {
            try {
                return String.format(format, args);
            } catch (IllegalFormatException e) {
                return format;
            }
        }
        return format;
    }

    /** ".../name" for a path; null and empty stay as they are. */
    public static String formatPath(String path) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? ".../" + path.substring(slash + 1) : path;
    }

    /** The url without its query and fragment. */
    public static String maskUrl(String url) {
        if (url == null) {
            return null;
        }
        int cut = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            cut = q;
        }
        int h = url.indexOf('#');
        if (h >= 0 && h < cut) {
            cut = h;
        }
        return url.substring(0, cut);
    }

    /** A value for a log line: "null" or the masked url text. */
    public static String stringOf(Object value) {
        return value == null ? "null" : maskUrl(String.valueOf(value));
    }
}
