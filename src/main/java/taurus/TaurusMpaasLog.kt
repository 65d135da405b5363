/*
 * Routes log calls to TaurusLogger, adding the fixed taurusMpaas tag ahead of the caller's tag;
 * JvmStatic lets Java call each method as a static on the class.
 */
package taurus

import kotlin.jvm.JvmStatic

object TaurusMpaasLog {
    private val TAG = "taurusMpaas"

    @JvmStatic
    fun logDebug(tag: String, msg: String) {
        TaurusLogger.debug(TAG, tag, msg)
    }

    @JvmStatic
    fun logInfo(tag: String, msg: String) {
        TaurusLogger.info(TAG, tag, msg)
    }

    @JvmStatic
    fun logError(tag: String, msg: String) {
        TaurusLogger.error(TAG, tag, msg)
    }

    @JvmStatic
    fun logThrowable(tag: String, msg: String, throwable: Throwable?) {
        TaurusLogger.errorWithThrowable(TAG, tag, msg, throwable)
    }
}
