/*
 * Passes debug, info and error messages to TaurusLogger under the logTag "XCrash", followed by the
 * caller's tag and message.
 */
package taurus

import kotlin.jvm.JvmStatic

object XCrashLogger {

    private var logTag = "XCrash"

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        TaurusLogger.debug(logTag, tag, message)
    }

    @JvmStatic
    fun logInfo(tag: String, message: String) {
        TaurusLogger.info(logTag, tag, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String?) {
        TaurusLogger.error(logTag, tag, message)
    }

}
