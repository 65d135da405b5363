/*
 * Routes player logging to TaurusLogger, putting a fixed "VideoPlayer" module name before each
 * caller's tag.
 */
package taurus;

public class PlayerLog {

    public static void logVerbose(String tag, String msg){
        TaurusLogger.verbose("VideoPlayer", tag, msg);
    }

    public static void logDebug(String tag, String msg){
        TaurusLogger.debug("VideoPlayer", tag, msg);
    }

    public static void logInfo(String tag, String msg){
        TaurusLogger.info("VideoPlayer", tag, msg);
    }

    /**
     * Warnings are written through TaurusLogger.error, at the same level as errors.
     */
    public static void logWarn(String tag, String msg){
        TaurusLogger.error("VideoPlayer", tag, msg);
    }

    /**
     * Only this method passes a throwable on, using the logger's errorWithThrowable variant.
     */
    public static void logError(String tag, String msg,  Throwable tr){
        TaurusLogger.errorWithThrowable("VideoPlayer", tag, msg, tr);
    }
}
