/*
 * Forwards log calls to TaurusLogger under the fixed module name "taurus_user". A null tag or
 * message is replaced by an empty string, so callers may pass nulls.
 */
package taurus

object TaurusLog4 {

    /**
     * 信息
     */
    @JvmStatic
    fun logInfo(tag: String?, msg: String?) {
        TaurusLogger.debug("taurus_user", tag ?: "", msg ?: "")
    }

    /**
     * 调试
     */
    @JvmStatic
    fun logDebug(tag: String?, msg: String?) {
        TaurusLogger.info("taurus_user", tag ?: "", msg ?: "")
    }

    /**
     * 警告
     */
    @JvmStatic
    fun logWarning(tag: String?, msg: String?) {
        TaurusLogger.warn("taurus_user", tag ?: "", msg ?: "")
    }

    /**
     * 错误
     */
    @JvmStatic
    fun logError(tag: String?, msg: String?) {
        TaurusLogger.error("taurus_user", tag ?: "", msg ?: "")
    }

    /**
     * Throwable
     *
     * @param e
     */
    @JvmStatic
    fun logThrowable(tag: String?, msg: String?, e: Throwable) {
        // The throwable is required and is passed through alongside the tag and message.
        TaurusLogger.errorWithThrowable("taurus_user", tag ?: "", msg ?: "", e)
    }

    /**
     * 信息
     */
    @JvmStatic
    fun logVerbose(tag: String?, msg: String?) {
        TaurusLogger.verbose("taurus_user", tag ?: "", msg ?: "")
    }
}
