/*
 * Sends the live module's log lines to TaurusLogger under one shared tag, with each call's own tag
 * as a second label; @JvmStatic lets Java callers use these as static methods.
 */
package taurus

object LiveLogger {
    /**
     * This tag is passed first on every call, so all output from this object can be filtered
     * together.
     */
    private var logTag = "AVMeeting-Live"

    @JvmStatic
    fun info(tag: String, message: String) {
        TaurusLogger.verbose(logTag, tag, message)
    }

    @JvmStatic
    fun infoWithThrowable(tag: String, message: String, e: Throwable) {
        TaurusLogger.errorWithThrowable(logTag, tag, message, e)
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        TaurusLogger.debug(logTag, tag, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        TaurusLogger.info(logTag, tag, message)
    }

    @JvmStatic
    fun error(tag: String, message: String) {
        TaurusLogger.error(logTag, tag, message)
    }
}
