/*
 * Forwards notification log calls to TaurusLogger at debug, info, error and exception level,
 * passing the fixed TaurusNotification tag first and the caller's tag second.
 */
package taurus

object NotificationLogger {
    private const val TAG = "TaurusNotification"

    fun logDebug(tag: String, message: String) {
        TaurusLogger.debug(TAG, tag, message)
    }

    fun logInfo(tag: String, message: String) {
        TaurusLogger.info(TAG, tag, message)
    }

    fun logError(tag: String, message: String) {
        TaurusLogger.error(TAG, tag, message)
    }

    fun logException(tag: String, message: String, e: Throwable) {
        TaurusLogger.errorWithThrowable(TAG, tag, message, e)
    }
}
