/*
 * Holds the current meeting and user identity and builds the parameter maps for event, action and
 * error reports. Every report passes through buildParams and then goes to SdkLogger.event on the
 * caller's thread. start() and setMeetingInfo() fill the identity fields that buildParams uses as
 * fallbacks. The progress methods delegate to an AMSDKProgressRecorder owned by this instance.
 */
package taurus

import android.content.Context
import android.os.Build
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.loggor.AMSDKProgressRecorder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class MeetingEventReporter {

    private var meetingId: String? = null
    private var meetingCode: String? = null
    private var roomId: String? = null
    private var memberUuid: String? = null
    private var meetingType: String? = null
    private var userName: String? = null
    private var userId: String? = null
    private var sessionId: String? = null
    private var employeeMode: Boolean = false
    private var srflxIp: String? = null
    /**
     * Merged first into every report, so caller params and computed fields override it.
     */
    private val extraParams: HashMap<String, String?> = HashMap<String, String?>()
    private val timeFormat: SimpleDateFormat = SimpleDateFormat(TIME_FORMAT, Locale.getDefault())
    private val progressRecorder: AMSDKProgressRecorder = AMSDKProgressRecorder()

    fun setSrflxIp(srflxIp: String?) {
        this.srflxIp = srflxIp
    }

    fun setEmployeeMode(employeeMode: Boolean) {
        this.employeeMode = employeeMode
    }

    /**
     * A later value for a key replaces the earlier one, and null values are stored as they are.
     */
    fun putExtraParams(extraParams: Map<String, String?>?) {
        if (extraParams != null) {
            val iterator = extraParams.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (this.extraParams.containsKey(entry.key)) {
                    this.extraParams.remove(entry.key)
                }
                this.extraParams[entry.key] = entry.value
            }
        }
    }

    fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
    }

    /**
     * isCache decides whether a "topic" key is added. The other report methods always add one:
     * "Event", "Action" or "Error".
     */
    fun reportEvent(module: String, event: String, params: Map<String, String?>?, tag: String, isCache: Boolean) {
        SdkLogger.event(module, event, tag, buildParams("Event", params, isCache))
    }

    fun reportAction(module: String, action: String, params: Map<String, String?>?, tag: String) {
        SdkLogger.event(module, action, tag, buildParams("Action", params, true))
    }

    fun reportError(module: String, error: String, params: Map<String, String?>?, tag: String) {
        SdkLogger.event(module, error, tag, buildParams("Error", params, true))
    }

    fun reportPlainEvent(module: String, event: String, params: Map<String, String?>?, tag: String) {
        SdkLogger.event(module, event, tag, buildParams("Event", params, true))
    }

    /**
     * roomId is stored in meetingId; the roomId field is set only by setMeetingInfo. install()
     * runs last, so setAppId and updateSlsInfo act on the printer that was installed before this
     * call. With no printer installed yet, they do nothing.
     */
    fun start(
        resetProgress: Boolean,
        meetingCode: String,
        roomId: String?,
        memberUuid: String?,
        clientAppId: String?,
        userId: String?,
        userName: String?,
        slsInfo: String?,
        printer: AMSDKLoggerPrinter?
    ) {
        if (resetProgress) {
            progressRecorder.reset()
        }
        AMSDKMonitor.enableRecord(true)
        this.meetingCode = meetingCode
        this.meetingId = roomId
        this.memberUuid = memberUuid
        this.userId = userId
        this.userName = userName
        if (clientAppId != null) {
            SdkLogger.setAppId(clientAppId)
        }
        if (slsInfo != null) {
            SdkLogger.updateSlsInfo(slsInfo)
        }
        if (printer != null) {
            SdkLogger.install(printer)
        }
    }

    fun setMeetingInfo(
        roomId: String?,
        meetingID: String?,
        memberUuid: String?,
        meetingCode: String?,
        userId: String?,
        userName: String?,
        isMcu: Boolean
    ) {
        this.roomId = roomId
        this.meetingCode = meetingCode
        this.userId = userId
        this.userName = userName
        this.meetingId = meetingID
        this.memberUuid = memberUuid
        // isMcu selects the "meeting" value added to reports.
        this.meetingType = if (isMcu) "mcumeeting" else "saturnmeeting"
    }

    /**
     * Precedence runs from extraParams, then caller params, then the computed fields. topic, time,
     * ts, srflxIpA, meetingSdkVersion, ip, deviceModel, os and timeZone always overwrite. The
     * identity keys are filled only when their value is null. So params {"roomId":"r1"} keeps r1,
     * while {"ip":"x"} is replaced.
     */
    private fun buildParams(
        string: String?,
        params: Map<String, String?>?,
        withTopic: Boolean
    ): Map<String, String?> {
        val retParams = LinkedHashMap<String, String?>()
        for ((key, value) in extraParams) {
            retParams[key] = value
        }
        if (params != null) {
            retParams.putAll(params)
        }
        if (withTopic) {
            retParams["topic"] = string
        }
        val now = System.currentTimeMillis()
        // timeFormat is shared state, so this call assumes reports are not built concurrently.
        retParams["time"] = timeFormat.format(now)
        retParams["ts"] = now.toString()
        if (retParams["roomId"] == null) {
            retParams["roomId"] = roomId
        }
        if (retParams["meeting"] == null) {
            retParams["meeting"] = meetingType
        }
        if (retParams["meetingId"] == null) {
            retParams["meetingId"] = meetingId
        }
        if (retParams["meetingCode"] == null) {
            retParams["meetingCode"] = meetingCode
        }
        if (retParams["memberUUid"] == null) {
            retParams["memberUUid"] = memberUuid
        }
        if (retParams["sessionId"] == null) {
            retParams["sessionId"] = sessionId
        }
        // The name is looked up once and then cached in the field. When a publisher client exists,
        // userId is also overwritten with its id.
        if (userName == null) {
            val publisherClient =
                MeetingNetwork.instance.getMeetingManager2()?.publisherClient
            userName = publisherClient?.getName()
            if (publisherClient != null) userId = publisherClient.getUserId()
        }
        if (retParams["reporter"] == null) {
            val memberManager = MeetingNetwork.instance.getMeetingManager2()?.memberManager
            val reporter = memberManager?.selfMemberUuid
            retParams["reporter"] = reporter
        }
        if (retParams["userName"] == null) {
            retParams["userName"] = userName
        }
        // The same userId value goes under "employeeId" in employee mode and under "userId"
        // otherwise.
        if (employeeMode) {
            if (retParams["employeeId"] == null) {
                retParams["employeeId"] = userId
            }
        } else {
            if (retParams["userId"] == null) {
                retParams["userId"] = userId
            }
        }
        // Written even when null, which replaces any caller value.
        retParams["srflxIpA"] = srflxIp
        retParams["meetingSdkVersion"] = MEETING_SDK_VERSION_NAME
        retParams["ip"] = NetworkInfoHelper.getIpAddress()
        retParams["deviceModel"] = "os:" + Build.VERSION.SDK_INT + ",brand:" + Build.BRAND + ",model:" + Build.MODEL
        retParams["os"] = Build.VERSION.SDK_INT.toString()
        // context stays null when there is no meeting manager or config.
        if (retParams["networkType"] == null) {
            var context: Context? = null
            MeetingNetwork.instance.getMeetingManager2()?.meetingConfigs?.let {
                context = it.context
            }

            retParams["networkType"] = NetworkInfoHelper.getNetworkType(context)
        }
        val tz = TimeZone.getDefault()
        retParams["timeZone"] = tz.getDisplayName()
        return retParams
    }

    fun setProgressEnabled(enabled: Boolean) {
        progressRecorder.enableRecord(enabled)
    }

    fun clearProgress() {
        progressRecorder.startWaiting()
    }

    /**
     * Clears only roomId, sessionId and srflxIp; the other identity fields carry over to the next
     * meeting.
     */
    fun reset() {
        progressRecorder.exitWaiting()
        roomId = null
        sessionId = null
        srflxIp = null
    }

    fun endProgress() {
        progressRecorder.calculateWaitDuration()
    }

    /**
     * By default this records a successful start at the current time.
     */
    fun recordProgress(
        progress: String,
        time: Long = System.currentTimeMillis(),
        isStart: Boolean = true,
        result: Boolean = true,
        extra: Map<String, String>? = null
    ) {
        progressRecorder.recordProgress(progress, time, isStart, result, extra)
    }

    fun countProgress(stage: String) {
        progressRecorder.countProgress(stage)
    }

    fun recordPhase(phase: String, duration: Long) {
        progressRecorder.printJoinProcess(phase, duration)
    }

    fun hasProcess(waitProcess: String): Boolean {
        return progressRecorder.hasRecord(waitProcess)
    }

    companion object {
        /**
         * Reported as meetingSdkVersion; the time format gives millisecond precision for the
         * "time" field.
         */
        private const val MEETING_SDK_VERSION_NAME: String = "1.2.2.7"
        private const val TIME_FORMAT: String = "yyyy-MM-dd HH:mm:ss.SSS"
    }
}
