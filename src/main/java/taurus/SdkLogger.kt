/*
 * Routes SDK logging to an installed AMSDKLoggerPrinter on a dedicated looper thread. The level is
 * checked on the caller's thread, but the message lambda runs later on the log thread, so it sees
 * the state at that later time. install() sets the printer, replaces the thread if it is not
 * alive, and sets up the RTC logger. Until it has run, every log call is dropped because no
 * printer is set.
 */
package taurus

import com.obravex.mediasdk.log.AMRTCLogger
import com.obravex.meeting.api.logger.AMSDKLoggerLevel
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.impl.loggor.InternalLoggerPrinterImpl
import com.obravex.meeting.impl.utils.AMSDKInternalRTCLoggerPrinter
import kotlin.jvm.JvmStatic

object SdkLogger {

    private const val AMSDK_EXT_TAG: String = "AliMeetingSDK"

    /**
     * Replaced in install() whenever the current thread is not alive.
     */
    private var logThread: LogThread = LogThread()

    private var printer: AMSDKLoggerPrinter? = null

    @JvmStatic
    fun install(printer: AMSDKLoggerPrinter) {
        this.printer = printer
        // If the liveness check or the release fails, a fresh thread is started anyway.
        try {
            if (!logThread.isAlive) {
                logThread.release()
                logThread = LogThread()
                logThread.start()
            }
        } catch (e: Exception) {
            logThread = LogThread()
            logThread.start()
        }
        try {
            // Failure here is printed and does not stop installation.
            AMRTCLogger.init(AMSDKInternalRTCLoggerPrinter())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun releaseLogThread() {
        logThread.release()
    }

    class LogThread : LooperThread("AliMeetingSDKLogger") {

        fun post(block: () -> Unit) {
            // When handler is null, the block runs on the main thread instead, so it is not lost.
            handler?.post(block) ?: MainThreadScheduler.scheduleOnMain({
                block()
            })
        }
    }

    @JvmStatic
    fun isLoggable(level: AMSDKLoggerLevel): Boolean {
        // With no printer installed, every level reports as not loggable.
        return printer?.checkLoggable(level) ?: false
    }

    /**
     * Works only when the printer is an InternalLoggerPrinterImpl; otherwise nothing happens.
     */
    fun setAppId(appId: String) {
        (printer as? InternalLoggerPrinterImpl)?.setClientAppid(appId)
    }

    fun updateSlsInfo(slsInfo: String): Boolean {
        return printer?.updateSlsInfo(slsInfo) ?: false
    }

    @JvmStatic
    fun debug(tag: String, logBlock: () -> String) {
        debug(tag, AMSDK_EXT_TAG, logBlock)
    }

    @JvmStatic
    fun debug(tag: String, extTag: String, logBlock: () -> String) {
        if (isLoggable(AMSDKLoggerLevel.DEBUG)) {
            logThread.post {
                printer?.printDebug(tag, "[$extTag] ${logBlock.invoke()}")
            }
        }
    }

    @JvmStatic
    fun info(tag: String, logBlock: () -> String) {
        info(tag, AMSDK_EXT_TAG, logBlock)
    }

    @JvmStatic
    fun info(tag: String, extTag: String, logBlock: () -> String) {
        if (isLoggable(AMSDKLoggerLevel.INFO)) {
            logThread.post {
                printer?.printInfo(tag, "[$extTag] ${logBlock.invoke()}")
            }
        }
    }

    @JvmStatic
    fun warn(tag: String, e: Exception? = null, logBlock: () -> String) {
        warn(tag, AMSDK_EXT_TAG, e, logBlock)
    }

    @JvmStatic
    fun warn(tag: String, extTag: String = AMSDK_EXT_TAG, e: Exception? = null, logBlock: () -> String) {
        if (isLoggable(AMSDKLoggerLevel.WARN)) {
            logThread.post {
                // The exception is always appended, shown as "e:null" when none is given.
                printer?.printWarn(tag, "[$extTag] ${logBlock.invoke()} e:$e")
            }
        }
    }

    @JvmStatic
    fun error(tag: String, logBlock: () -> String) {
        error(tag, null, AMSDK_EXT_TAG, logBlock)
    }

    @JvmStatic
    fun error(
        tag: String,
        throwable: Throwable?,
        extTag: String = AMSDK_EXT_TAG,
        logBlock: () -> String
    ) {
        if (isLoggable(AMSDKLoggerLevel.ERROR)) {
            logThread.post {
                printer?.printError(tag, "[$extTag] ${logBlock.invoke()}", throwable)
            }
        }
    }

    @JvmStatic
    fun event(module: String, event: String, agent: String, map: Map<String, String?>?) {
        // Runs synchronously on the caller's thread, with no level check and no log thread. The
        // map is cast unchecked, so null values pass through.
        printer?.event(module, event, agent, map as Map<String, String>?)
    }

    /**
     * 会议关键事件上报，在日志线程中执行
     *
     * @param progress  字段名
     * @param isStart   true，开始事件
     * @param happenTime 事件发生的时间戳
     * @param result    true，开始或结束顺利
     * @param extra 其余字段参数
     */
    @JvmStatic
    fun meetingKeyEvent(
        progress: String,
        isStart: Boolean,
        happenTime: Long,
        result: Boolean,
        extra: Map<String, String>?
    ) {
        // Posted without a level check, unlike the debug to error methods.
        logThread.post {
            printer?.onMeetingKeyEvent(progress, isStart, happenTime, result, extra)
        }
    }

    /**
     * 会议阶段上报，在日志线程中执行
     *
     * @param phase 字段名
     * @param stages 各阶段的键值对
     */
    @JvmStatic
    fun commitMeetingStages(phase: String, stages: Map<String, String>) {
        logThread.post { printer?.commitMeetingStages(phase, stages) }
    }

}
