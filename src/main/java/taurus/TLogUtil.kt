/*
 * Forwards info and error lines to TaurusLogger under the fixed tag "TLog", with the caller's
 * class name as subtag.
 */
package taurus

import kotlin.jvm.JvmStatic

object TLogUtil {

    private var logTag = "TLog"

    @JvmStatic
    fun logInfo(className: String, log: String) {
        TaurusLogger.info(logTag, className, log)
    }

    @JvmStatic
    fun logError(className: String, log: String?) {
        TaurusLogger.error(logTag, className, log)
    }


}
