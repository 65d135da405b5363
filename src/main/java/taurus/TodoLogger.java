package taurus;

import android.text.TextUtils;

public class TodoLogger {

    public static void logInfo(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        TaurusLogger.debug("todo", tag, msg);
    }

    public static void logError(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        TaurusLogger.error("todo", tag, msg);
    }

    /**
     * Warnings are written at info level.
     */
    public static void logWarning(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        TaurusLogger.info("todo", tag, msg);
    }
}
