package taurus;

/**
 * Routes network logs to TaurusLogger under the fixed tag TaurusNetwork, passing the module tag as
 * the second argument. Every method returns 0.
 */
public class NetworkLogger {

    private static String logTag = "TaurusNetwork";

    /**
     * INFO 日志，用于一些提示信息
     * @param tag 每个独立模块采用的TAG
     * @param message message
     * @return 0
     */
    public static int logInfo(String tag, String message) {
        TaurusLogger.debug(logTag, tag, message);
        return 0;
    }

    /**
     * DEBUG 日志，用于一些提示信息
     * @param tag 每个独立模块采用的TAG
     * @param message message
     * @return 0
     */
    public static int logDebug(String tag, String message) {
        TaurusLogger.info(logTag, tag, message);
        return 0;
    }

    /**
     * ERROR 日志，用于严重错误记录
     *
     * @param tag 每个独立模块采用的TAG
     * @param msg 错误关键字
     * @return 0
     */
    public static int logError(String tag, String msg) {
        // Same as logThrowable with a null throwable.
        return logThrowable(tag, msg, null);
    }

    /**
     * ERROR 日志，用于严重错误记录
     *
     * @param tag 每个独立模块采用的TAG
     * @param msg 错误关键字
     * @param tr  Throwable, 可以为null，Throwable对象
     * @return 0
     */
    public static int logThrowable(String tag, String msg, Throwable tr) {
        TaurusLogger.errorWithThrowable(logTag, tag, msg, tr);
        return 0;
    }
}
