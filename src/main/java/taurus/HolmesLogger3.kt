/*
 * Forwards info and error logs to TaurusLogger under the fixed "Holmes" log tag.
 */
package taurus

object HolmesLogger3 {

    private var logTag = "Holmes"

    @JvmStatic
    fun info(tag: String, message:String) = TaurusLogger.info(logTag, tag, message)

    @JvmStatic
    fun error(tag: String, msg:String?) = TaurusLogger.error(logTag, tag, msg)
}
