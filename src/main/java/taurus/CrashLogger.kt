/*
 * Forwards crash-module logs to TaurusLogger, passing the fixed TAG as the tag and the caller's
 * tag as the subtag, at debug, error or error-with-throwable level.
 */
package taurus

/**
 * 崩溃模块的日志封装，统一以 TaurusMetaXCrash 作为一级 TAG 输出。
 */
internal object CrashLogger {
    private var TAG = "TaurusMetaXCrash"

    @JvmStatic
    fun d(tag: String, message: String) {
        TaurusLogger.debug(TAG, tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String?) {
        TaurusLogger.error(TAG, tag, message)
    }

    @JvmStatic
    fun es(tag: String, message: String, e: Throwable) {
        TaurusLogger.errorWithThrowable(TAG, tag, message, e)
    }
}
