package taurus;

/**
 * The IM module's log: each line goes to {@link TaurusLogger} under the IM tag, with the caller's
 * tag as its sign.
 */
public final class ImLogger {

    private static final String IM_TAG = "_IM_GD_";

    private ImLogger() {
    }

    public static void warn(String tag, String message) {
        TaurusLogger.warn(IM_TAG, tag, message);
    }

    public static void error(String tag, String message) {
        TaurusLogger.error(IM_TAG, tag, message);
    }

    public static void exception(String tag, String message, Throwable throwable) {
        TaurusLogger.errorWithThrowable(IM_TAG, tag, message, throwable);
    }
}
