/*
 * Provides static logging helpers that forward to TaurusLogger under one tag. logError and
 * logThrowable only delegate to logMessage and logWithCause.
 */
package taurus

/**
 * Entries are logged under the "TaurusDoc" tag: info at info level, the others at error level.
 */
object TaurusLog {
    @JvmStatic
    fun logWithCause(tag: String, msg: String, t: Throwable?) {
        // Without a throwable, the message is still logged at error level, just without a cause.
        t?.let {
            TaurusLogger.errorWithThrowable(
                "TaurusDoc",
                tag,
                msg,
                it
            )
        } ?: TaurusLogger.error("TaurusDoc", tag, msg)
    }

    @JvmStatic
    fun logMessage(tag: String, msg: String) {
        TaurusLogger.error("TaurusDoc", tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        TaurusLogger.info("TaurusDoc", tag, msg)
    }

    @JvmStatic
    fun logError(tag: String, msg: String) {
        logMessage(tag, msg)
    }

    @JvmStatic
    fun logThrowable(tag: String, msg: String, t: Throwable?) {
        logWithCause(tag, msg, t)
    }
}
