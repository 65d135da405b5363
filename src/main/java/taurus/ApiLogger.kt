/*
 * Forwards API-layer log calls to TaurusLogger under the module tag TaurusMetaXApi: logInfo goes
 * to debug, logDebug goes to error, and logError goes to errorWithThrowable.
 */
package taurus

object ApiLogger {
    private const val MODULE_TAG = "TaurusMetaXApi"

    @JvmStatic
    fun logInfo(tag: String, message: String) {
        TaurusLogger.debug(MODULE_TAG, tag, message)
    }

    @JvmStatic
    fun logDebug(tag: String, message: String?) {
        TaurusLogger.error(MODULE_TAG, tag, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String, throwable: Throwable) {
        TaurusLogger.errorWithThrowable(MODULE_TAG, tag, message, throwable)
    }
}
