/*
 * Sends performance-monitoring log messages to TaurusLogger under the fixed namespace
 * "Performance", one method per level.
 */
package taurus

/**
 *      性能监控log
 */
object PerformanceLog {
    private const val NAME_SPACE = "Performance"

    /**
     * 提示信息
     */
    @JvmStatic
    fun logInfo(tag:String, msg: String) {
        // Writes at TaurusLogger's debug level; logDebug below writes at info and logWarn at
        // error, so choose by the level the message should reach.
        TaurusLogger.debug(NAME_SPACE, tag, msg)
    }

    /**
     * 调试信息
     */
    @JvmStatic
    fun logDebug(tag:String, msg: String) {
        TaurusLogger.info(NAME_SPACE, tag, msg)
    }

    /**
     * 警告信息
     */
    @JvmStatic
    fun logWarn(tag:String, msg: String) {
        TaurusLogger.error(NAME_SPACE, tag, msg)
    }

    /**
     * 错误信息
     */
    @JvmStatic
    fun logException(tag:String, msg: String, e: Throwable) {
        TaurusLogger.errorWithThrowable(NAME_SPACE, tag, msg, e)
    }
}
