/*
 * Writes splash logs under the "taurus_splash" category, turning a null tag or message into an
 * empty string; warnings go out at debug level.
 */
package taurus

object SplashLogger {

    @JvmStatic
    fun logWarning(tag: String?, msg: String?) {
        TaurusLogger.debug("taurus_splash", tag ?: "", msg ?: "")
    }

    @JvmStatic
    fun logInfo(tag: String?, msg: String?) {
        TaurusLogger.info("taurus_splash", tag ?: "", msg.orEmpty())
    }

    @JvmStatic
    fun logException(tag: String?, msg: String?, error: Throwable) {
        TaurusLogger.errorWithThrowable("taurus_splash", tag ?: "", msg ?: "", error)
    }
}
