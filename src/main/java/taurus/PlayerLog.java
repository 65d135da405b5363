package taurus;

/**
 * All messages go under the "VideoPlayer" category, with the given tag.
 */
public class PlayerLog {

    public static void logVerbose(String tag, String msg){
        logging.verbose("VideoPlayer", tag, msg);
    }

    public static void logDebug(String tag, String msg){
        logging.debug("VideoPlayer", tag, msg);
    }

    public static void logInfo(String tag, String msg){
        logging.info("VideoPlayer", tag, msg);
    }

    /**
     * Warnings are written through logging.error, at the same level as errors.
     */
    public static void logWarn(String tag, String msg){
        logging.error("VideoPlayer", tag, msg);
    }

    public static void logError(String tag, String msg,  Throwable tr){
        logging.errorWithThrowable("VideoPlayer", tag, msg, tr);
    }
}
