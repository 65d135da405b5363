/*
 * Forwards info, error and exception logs to TaurusLogger under the fixed module name
 * "TaurusAIAgent", so callers pass only a tag and a message.
 */
package taurus;

public class TaurusLogger2 {

    public static void logInfo(String tag, String message) {
        TaurusLogger.info("TaurusAIAgent", tag, message);
    }

    public static void logError(String tag, String message) {
        TaurusLogger.error("TaurusAIAgent", tag, message);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        TaurusLogger.errorWithThrowable("TaurusAIAgent", tag, message, throwable);
    }
}
