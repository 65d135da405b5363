/*
 * Forwards light app logging to TaurusLogger at verbose, debug or error level, always passing the
 * fixed "LightApp" tag first and the caller's tag second.
 */
package taurus

object LightAppLog {
    /**
     * Sent as the first tag on every call; only the caller's tag changes.
     */
    private var TAG = "LightApp"


    @JvmStatic
    fun logVerbose(tag: String, message: String) {
        TaurusLogger.verbose(TAG, tag, message)
    }

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        TaurusLogger.debug(TAG, tag, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String) {
        TaurusLogger.error(TAG, tag, message)
    }

    @JvmStatic
    fun logVerbose(tag: String, message: String, e: Throwable) {
        TaurusLogger.verbose(TAG, tag, message, e)
    }
}
