/*
 * Writes upgrade logs through TaurusLogger, passing the fixed logTag first and the caller's tag
 * second. @JvmStatic lets Java callers use these as static methods.
 */
package taurus

import kotlin.jvm.JvmStatic

object UpgradeLog {
    private var logTag = "TaurusUpgradeLog"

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
