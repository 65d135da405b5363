/*
 * Thin static front over TaurusLogger: each method forwards the caller's tag and message with the
 * fixed module name "TaurusAccount", so account log lines share one module label without callers
 * repeating it.
 */
package taurus;

public class AccountLogger {

    public static void verbose(String tag, String message) {
        TaurusLogger.verbose("TaurusAccount", tag, message);
    }

    public static void debug(String tag, String message) {
        TaurusLogger.debug("TaurusAccount", tag, message);
    }

    public static void info(String tag, String message) {
        TaurusLogger.info("TaurusAccount", tag, message);
    }

    public static void warn(String tag, String message) {
        TaurusLogger.warn("TaurusAccount", tag, message);
    }

    public static void error(String tag, String message) {
        TaurusLogger.error("TaurusAccount", tag, message);
    }

    public static void verboseWithThrowable(String tag, String message, Throwable throwable) {
        TaurusLogger.errorWithThrowable("TaurusAccount", tag, message, throwable);
    }
}
