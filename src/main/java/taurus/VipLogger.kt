/*
 * Routes trace-monitor messages to TaurusLogger under the single VipMonitor tag, with the caller's
 * tag passed as a second label; warnings go through TaurusLogger's error level.
 */
package taurus

/**
 * log helper
 */
object VipLogger {
    private var LOG_TAG = "VipMonitor"

    @JvmStatic
    fun logInfo(tag: String, message: String) {
        TaurusLogger.info(LOG_TAG, tag, message)
    }

    @JvmStatic
    fun logWarning(tag: String, msg: String?) {
        TaurusLogger.error(LOG_TAG, tag, msg)
    }

    @JvmStatic
    fun logException(tag: String, message: String, e: Throwable) {
        TaurusLogger.errorWithThrowable(LOG_TAG, tag, message, e)
    }
}
