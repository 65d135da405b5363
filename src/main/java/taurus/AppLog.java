package taurus;

import android.util.Log;

/**
 * Log helpers. error() formats its message with String.format when arguments are given; a
 * Throwable passed as the last argument is logged as the cause.
 */
public final class AppLog {
    private AppLog() {
    }

    public static void error(String tag, String format, Object... args) {
        Throwable cause = null;
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            cause = (Throwable) args[args.length - 1];
        }
        String message = format;
        if (format != null && args != null && args.length > 0) {
            try {
                message = String.format(format, args);
            } catch (RuntimeException e) {
                message = format;
            }
        }
        if (cause != null) {
            Log.e(tag, message, cause);
        } else {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void logJoined(String tag, Object... parts) {
        Log.i(tag, JoinUtils.join(parts));
    }
}
