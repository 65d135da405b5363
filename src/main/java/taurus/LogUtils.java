package taurus;

import android.util.Log;

/**
 * Log helpers over TaurusLogger: a module line, warnings made of several parts, and verbose lines
 * with a throwable's stack trace.
 */
public class LogUtils {
    private static final String MODULE = "taurus";

    public static void log(String module, String tag, String msg) {
        TaurusLogger.info(module, tag, msg);
    }

    public static void warn(String tag, String... msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null) {
            for (String msg : msgs) {
                sb.append(msg);
            }
        }
        TaurusLogger.warn(MODULE, tag, sb.toString());
    }

    public static void verboseWithThrowable(String tag, String msg, Throwable throwable) {
        TaurusLogger.verbose(MODULE, tag, msg + "\n" + Log.getStackTraceString(throwable));
    }
}
