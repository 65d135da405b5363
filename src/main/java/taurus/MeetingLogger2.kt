package taurus

import com.obravex.meeting.api.logger.AMSDKLoggerLevel
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter

/**
 * Log front end of the meeting UI. Lines carry the caller's class name ahead of the message and go
 * to the printer set with setLogPrinter (MeetingSdk.joinMeeting sets the meeting SDK's, which hands
 * them to the host's MeetingSdk.logger), or to MeetingLogger while none is set. Debug and info
 * lines pass only when the printer's checkLoggable allows them. Key UI events ("meeting.ui.*")
 * go to the printer's event report under the "meeting.ui" module.
 */
object MeetingLogger2 {

    private const val EVENT_MODULE = "meeting.ui"

    @Volatile
    private var printer: AMSDKLoggerPrinter? = null

    /**
     * Gives the printer of MeetingSdk.
     */
    @JvmStatic
    val defaultPrinter = DefaultPrinter

    object DefaultPrinter {
        fun createPrinter(): AMSDKLoggerPrinter = MeetingSdk.loggerPrinter
    }

    @JvmStatic
    fun setLogPrinter(printer: AMSDKLoggerPrinter?) {
        this.printer = printer
    }

    private fun line(owner: Any?, message: String): String =
        if (owner == null) message else "[" + owner.javaClass.simpleName + "] " + message

    @JvmStatic
    fun debug(owner: Any?, tag: String, message: String) {
        val p = printer
        if (p == null) {
            MeetingLogger.logDebug(tag, line(owner, message))
        } else if (p.checkLoggable(AMSDKLoggerLevel.DEBUG)) {
            p.printDebug(tag, line(owner, message))
        }
    }

    @JvmStatic
    @JvmOverloads
    fun info(owner: Any?, tag: String, message: String, throwable: Throwable? = null) {
        val text = if (throwable == null) line(owner, message) else line(owner, message) + ": " + throwable
        val p = printer
        if (p == null) {
            MeetingLogger.logInfo(tag, text)
        } else if (p.checkLoggable(AMSDKLoggerLevel.INFO)) {
            p.printInfo(tag, text)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun error(owner: Any?, tag: String, message: String, throwable: Throwable? = null) {
        val p = printer
        if (p == null) {
            if (throwable == null) {
                MeetingLogger.logError(tag, line(owner, message))
            } else {
                MeetingLogger.logVerbose(tag, line(owner, message), throwable)
            }
        } else {
            p.printError(tag, line(owner, message), throwable)
        }
    }

    @JvmStatic
    fun logDebug(owner: Any?, tag: String, message: String) = debug(owner, tag, message)

    @JvmStatic
    fun log(owner: Any?, tag: String, message: String) = info(owner, tag, message)

    @JvmStatic
    fun logInfo(owner: Any?, tag: String, message: String) = info(owner, tag, message)

    @JvmStatic
    @JvmOverloads
    fun logError(owner: Any?, tag: String, message: String, throwable: Throwable? = null) =
        error(owner, tag, message, throwable)

    /**
     * A key UI event such as "meeting.ui.joined".
     */
    @JvmStatic
    fun logEvent(event: String) {
        val p = printer
        if (p == null) {
            MeetingLogger.logInfo(EVENT_MODULE, event)
        } else {
            p.event(EVENT_MODULE, event, "", null)
        }
    }

    @JvmStatic
    fun info(event: String) = logEvent(event)

    @JvmStatic
    fun report(event: String) = logEvent(event)
}
