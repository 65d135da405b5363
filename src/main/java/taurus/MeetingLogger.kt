/*
 * Thin front for TaurusLogger that adds the fixed "AVMeeting" prefix to every call, with
 * @JvmStatic so Java callers reach the methods directly on the object. Both throwable overloads,
 * including logVerbose, go to TaurusLogger.errorWithThrowable, so a verbose message with a
 * throwable is logged like an error.
 */
package taurus

object MeetingLogger {
        private val LOG_PREFIX: String = "AVMeeting"
        private val INCOMING_RINGER_TAG: String = "IncommingRinger"

        /**
         * Exposes the private incoming-ringer tag for callers that log ringing.
         */
        @JvmStatic
        val incomingRingerTag: String
            get() = INCOMING_RINGER_TAG

    @JvmStatic
    fun logVerbose(tag: String, message: String) {
        TaurusLogger.verbose(LOG_PREFIX, tag, message)
    }

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        TaurusLogger.debug(LOG_PREFIX, tag, message)
    }

    @JvmStatic
    fun logInfo(tag: String, message: String) {
        TaurusLogger.info(LOG_PREFIX, tag, message)
    }

    @JvmStatic
    fun logWarn(tag: String, message: String) {
        TaurusLogger.warn(LOG_PREFIX, tag, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String) {
        TaurusLogger.error(LOG_PREFIX, tag, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String, throwable: Throwable) {
        TaurusLogger.errorWithThrowable(LOG_PREFIX, tag, message, throwable)
    }

    @JvmStatic
    fun logVerbose(tag: String, message: String, throwable: Throwable) {
        TaurusLogger.errorWithThrowable(LOG_PREFIX, tag, message, throwable)
    }
}
