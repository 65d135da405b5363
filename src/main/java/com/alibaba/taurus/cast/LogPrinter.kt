/*
 * Maps each PwpClient log level onto the matching CastLogger call, and serves as the default log
 * callback for ProjectorClientManager.
 */
package com.alibaba.taurus.cast

import ali.mmpc.pwp.LogCallback
import taurus.CastLogger

/**
 * 默认日志回调
 */
internal object LogPrinter : LogCallback {
    override fun LogPrint(level: LogCallback.LogLevel?, tag: String, msg: String) {
        // A null or unlisted level is logged as info.
        when (level) {
            LogCallback.LogLevel.LOG_LEVEL_DEBUG -> CastLogger.logDebug(tag, msg)
            LogCallback.LogLevel.LOG_LEVEL_INFO -> CastLogger.logInfo(tag, msg)
            LogCallback.LogLevel.LOG_LEVEL_ERROR -> CastLogger.logError(tag, msg)
            LogCallback.LogLevel.LOG_LEVEL_WARNING -> CastLogger.logWarning(tag, msg)
            else -> CastLogger.logInfo(tag, msg)
        }
    }
}
