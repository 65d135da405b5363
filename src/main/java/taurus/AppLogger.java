package taurus;

/**
 * Search logs: every method logs under the fixed "TaurusSearch" module, with the caller's tag
 * second.
 */
public class AppLogger {

    public static void info(String tag, String message) {
        TaurusLogger.info("TaurusSearch", tag, message);
    }

    public static void warn(String tag, String message) {
        TaurusLogger.warn("TaurusSearch", tag, message);
    }

    public static void error(String tag, String message) {
        TaurusLogger.error("TaurusSearch", tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        TaurusLogger.errorWithThrowable("TaurusSearch", tag, message, throwable);
    }
}
