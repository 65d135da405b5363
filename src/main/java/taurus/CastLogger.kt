/*
 * Forwards cast logging to TaurusLogger under the single tag TaurusCast, passing the caller's
 * subTag through. The level comes from each body, not the method name: logInfo writes at verbose,
 * logWarning at info and logVerbose at warn.
 */
package taurus

object CastLogger {

  private var logTag = "TaurusCast"

  @JvmStatic
  fun logInfo(subTag: String, info: String) {
    TaurusLogger.verbose(logTag, subTag, info)
  }

  @JvmStatic
  fun logDebug(subTag: String, info: String) {
    TaurusLogger.debug(logTag, subTag, info)
  }

  @JvmStatic
  fun logWarning(subTag: String, info: String) {
    TaurusLogger.info(logTag, subTag, info)
  }

  @JvmStatic
  fun logVerbose(subTag: String, info: String) {
    TaurusLogger.warn(logTag, subTag, info)
  }

  @JvmStatic
  fun logError(subTag: String, info: String) {
    TaurusLogger.error(logTag, subTag, info)
  }

  @JvmStatic
  fun logWithThrowable(subTag: String, info: String, tr: Throwable) {
    TaurusLogger.errorWithThrowable(logTag, subTag, info, tr)
  }

}
