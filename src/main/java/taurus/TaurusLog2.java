package taurus;

/**
 * Logs of the external entrance (links and shares handed in from other apps), under the
 * "taurusHome" module; the tag names the calling class.
 */
public class TaurusLog2 {

    public static void logDebug(String tag, String message) {
        TaurusLogger.debug("taurusHome", tag, message);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        TaurusLogger.errorWithThrowable("taurusHome", tag, message, throwable);
    }
}
