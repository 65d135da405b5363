package taurus

import kotlin.jvm.JvmStatic

/**
 * All entries share the TaurusUpgradeLog tag, and the caller's tag is passed second.
 */
object UpgradeLog {
    private var logTag = "TaurusUpgradeLog"

    @JvmStatic
    fun logInfo(tag: String, str: String) {
        TaurusLogger.debug(logTag, tag, str)
    }

    @JvmStatic
    fun logDebug(tag: String, str: String) {
        TaurusLogger.info(logTag, tag, str)
    }

    @JvmStatic
    fun logError(tag: String, str: String?) {
        TaurusLogger.error(logTag, tag, str)
    }
}
