/*
 * Forwards upload logging to TaurusLogger, passing the fixed group tag TaurusUpload first and the
 * caller's tag second.
 */
package taurus

import kotlin.jvm.JvmStatic

object TaurusLogger3 {

    private var logTag = "TaurusUpload"

    @JvmStatic
    fun logInfo(tag: String, message: String) {
        TaurusLogger.debug(logTag, tag, message)
    }

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        TaurusLogger.info(logTag, tag, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String?) {
        TaurusLogger.error(logTag, tag, message)
    }
}
