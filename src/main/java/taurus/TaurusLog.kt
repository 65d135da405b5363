package taurus

/**
 * Every entry is logged at error level under the "TaurusDoc" tag.
 */
object TaurusLog {
    @JvmStatic
    fun logWithCause(tag: String, msg: String, t: Throwable?) {
        // The throwable is attached only when it is non-null.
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
}
