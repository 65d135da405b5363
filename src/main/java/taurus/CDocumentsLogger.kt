/*
 * Logs every message under the module tag "CloudDocuments", passing the caller's tag and message
 * to TaurusLogger at the matching level. The overload that takes a Throwable forwards to
 * TaurusLogger.errorWithThrowable.
 */
package taurus

object CDocumentsLogger {
    private var sModuleTag = "CloudDocuments"

    @JvmStatic
    fun logVerbose(tag: String, message: String) {
        TaurusLogger.verbose(sModuleTag, tag, message)
    }

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        TaurusLogger.debug(sModuleTag, tag, message)
    }

    @JvmStatic
    fun logInfo(tag: String, message: String) {
        TaurusLogger.info(sModuleTag, tag, message)
    }

    @JvmStatic
    fun logWarn(tag: String, message: String) {
        TaurusLogger.warn(sModuleTag, tag, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String) {
        TaurusLogger.error(sModuleTag, tag, message)
    }

    @JvmStatic
    fun logVerbose(tag: String, message: String, e: Throwable) {
        TaurusLogger.errorWithThrowable(sModuleTag, tag, message, e)
    }
}
