package taurus;

/**
 * Upgrade check and download log: every method logs under the fixed "TaurusUpgrade" module, with
 * the caller's tag second.
 */
public class UpgradeLogger {

    public static void logDebug(String tag, String message) {
        TaurusLogger.debug("TaurusUpgrade", tag, message);
    }

    public static void logInfo(String tag, String message) {
        TaurusLogger.info("TaurusUpgrade", tag, message);
    }

    public static void logError(String tag, String message) {
        TaurusLogger.error("TaurusUpgrade", tag, message);
    }
}
