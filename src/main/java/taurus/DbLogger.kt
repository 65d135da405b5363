/*
 * Forwards info messages to TaurusLogger under the fixed "database" tag; JvmStatic exposes logInfo
 * to Java as a static method.
 */
package taurus

import kotlin.jvm.JvmStatic

/**
 *描述：对日志方法进行了二次封装
 */
object DbLogger {

    // 日志记录的标识符
    private var logTag = "database"
    @JvmStatic
    fun logInfo(tag: String, message: String) {
        TaurusLogger.info(logTag, tag, message)
    }
}
