package taurus;

/**
 * Log lines of the external-share flow, all under one tag prefix ahead of the caller's tag.
 */
public class ShareLog {
    private static final String TAG_PREFIX = "_SHARE_GD_";

    public static void logDebug(String tag, String msg) {
        TaurusLogger.debug(TAG_PREFIX, tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        TaurusLogger.info(TAG_PREFIX, tag, msg);
    }

    public static void logError(String tag, String msg) {
        TaurusLogger.error(TAG_PREFIX, tag, msg);
    }
}
