/*
 * Bridges the media SDK's logger interface to the meeting SDK. Log calls go to SdkLogger with the
 * extra tag "MediaSDK" marking where they came from, while events and timed records go to
 * AMSDKMonitor. checkLoggable maps each media level to the matching meeting level, so the meeting
 * SDK's level setting also filters media logs. The class is open, so a subclass can override
 * single routes.
 */
package com.obravex.meeting.impl.utils

import com.obravex.mediasdk.log.AMRTCLoggerLevel
import com.obravex.mediasdk.log.AMRTCLoggerPrinter
import com.obravex.meeting.api.logger.AMSDKLoggerLevel
import com.obravex.meeting.api.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import taurus.SdkLogger

/**
 * 将媒体SDK的日志与监控事件转发到会议SDK
 */
open class AMSDKInternalRTCLoggerPrinter : AMRTCLoggerPrinter, AMSDKProguardKeep {

    companion object RTCLoggerPrinterCompanion {
        private const val EXTRA_TAG = "MediaSDK"
    }

    override fun checkLoggable(level: AMRTCLoggerLevel): Boolean {
        return when (level) {
            AMRTCLoggerLevel.DEBUG -> SdkLogger.isLoggable(AMSDKLoggerLevel.DEBUG)
            AMRTCLoggerLevel.ERROR -> SdkLogger.isLoggable(AMSDKLoggerLevel.ERROR)
            AMRTCLoggerLevel.WARN -> SdkLogger.isLoggable(AMSDKLoggerLevel.WARN)
            AMRTCLoggerLevel.INFO -> SdkLogger.isLoggable(AMSDKLoggerLevel.INFO)
            // NONE never logs, whatever level the meeting SDK allows.
            AMRTCLoggerLevel.NONE -> false
        }
    }

    override fun printInfo(tag: String, msg: String) {
        SdkLogger.info(tag, EXTRA_TAG, { msg })
    }

    override fun printDebug(tag: String, msg: String) {
        SdkLogger.debug(tag, EXTRA_TAG, { msg })
    }

    override fun printWarn(tag: String, msg: String) {
        SdkLogger.warn(tag, EXTRA_TAG) { msg }
    }

    override fun printError(tag: String, msg: String, throwable: Throwable?) {
        // The throwable is handed to SdkLogger as received, and it may be null.
        SdkLogger.error(tag, throwable, EXTRA_TAG, { msg })
    }

    override fun printEvent(module: String, event: String, params: Map<String, String>?) {
        AMSDKMonitor.event(module, event, params, AMSDKMonitor.DEF_USER_AGENT, false)
    }

    override fun recordStart(event: String, timeInMills: Long) {
        AMSDKMonitor.recordStart(event, timeInMills)
    }

    override fun recordSuccess(event: String, timeInMills: Long) {
        // Success records carry no extra map, while failures forward the caller's extra.
        AMSDKMonitor.recordSuccess(event, timeInMills, null)
    }

    override fun recordFailed(event: String, timeInMills: Long, extra: Map<String, String>?) {
        AMSDKMonitor.recordFailed(event, timeInMills, extra)
    }

}
