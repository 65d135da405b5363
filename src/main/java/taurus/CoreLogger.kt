/*
 * Sends core-module messages to TaurusLogger.error under the module tag TaurusMetaXCore.
 */
package taurus

object CoreLogger {
    private const val MODULE_TAG = "TaurusMetaXCore"
    @JvmStatic
    fun logDebug(tag: String, message: String?) {
        TaurusLogger.error(MODULE_TAG, tag, message)
    }
}
