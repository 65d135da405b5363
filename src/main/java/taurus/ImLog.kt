/*
 * Passes IM log calls to TaurusLogger with the shared "_IM_GD_" prefix. The caller's tag and
 * message are passed through unchanged.
 */
package taurus

object ImLog {
    private var TAG_PREFIX: String = "_IM_GD_"

    @JvmStatic
    fun logInfo(tag: String, msg: String){
        TaurusLogger.verbose(TAG_PREFIX, tag, msg);
    }

    @JvmStatic
    fun logDebug(tag: String, msg: String){
        TaurusLogger.debug(TAG_PREFIX, tag, msg);
    }

    @JvmStatic
    fun logWarn(tag: String, msg: String){
        TaurusLogger.info(TAG_PREFIX, tag, msg);
    }

    @JvmStatic
    fun logVerbose(tag: String, msg: String){
        TaurusLogger.warn(TAG_PREFIX, tag, msg);
    }

    @JvmStatic
    fun logError(tag: String, msg: String){
        TaurusLogger.error(TAG_PREFIX, tag, msg);
    }

    /**
     * This overload takes a throwable; the encryption helpers use it to log caught exceptions.
     */
    @JvmStatic
    fun logInfo(tag: String, msg: String, throwable: Throwable){
        TaurusLogger.errorWithThrowable(TAG_PREFIX, tag, msg, throwable);
    }
}
