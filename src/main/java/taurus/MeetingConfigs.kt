package taurus

import android.content.Context
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer

/**
 * What one meeting manager knows about its meeting: the call config it joins with, the initializer
 * that set it up and what that initializer learnt (room, appointment, self ids, meeting info, the
 * server's switch config). The manager starts with an empty one and takes the initializer's on
 * success.
 */
class MeetingConfigs() {
    lateinit var meetingCallConfig: MeetingCallConfig

    constructor(callConfig: MeetingCallConfig) : this() {
        meetingCallConfig = callConfig
    }

    var initializer: AMSDKMeetingInitializer? = null
    val okHttpClient: HttpClient4 = HttpClient4()
    var beautifyEnabled = false
    var inMeeting = false
    var isMcu = false
    var roomId: String? = null
    var appointmentId: Long? = null
    var selfUuid: String? = null
    var masterUserId: String? = null
    var masterMemberUuid: String? = null
    var liveAppointment = false
    var meetingInfo: AMSDKMeetingInfo? = null
    var meetingInfoStr: String? = null
    var switchConfig: String? = null
    var token: String? = null
    var robRoomUpdateFlag = false
    var joinConfig: Map<String, Any?>? = null

    /** The call config's context; null until a join has set the call config. */
    val context: Context?
        get() = if (::meetingCallConfig.isInitialized) meetingCallConfig.context else null

    val selfUserId: String?
        get() = meetingInfo?.memberInfo?.empId

    val selfRoomId: String?
        get() = roomId

    val isAutoCameraEnabled: Boolean
        get() = joinConfig?.get("autoCameraEnabled") == true

    val isAutoAddMemberEnabled: Boolean
        get() = joinConfig?.get("autoAddMemberEnabled") == true

    /** Forgets what the last meeting learnt; the call config stays for a new join. */
    fun reset() {
        initializer = null
        inMeeting = false
        isMcu = false
        roomId = null
        appointmentId = null
        selfUuid = null
        masterUserId = null
        masterMemberUuid = null
        liveAppointment = false
        meetingInfo = null
        meetingInfoStr = null
        switchConfig = null
        token = null
        robRoomUpdateFlag = false
        joinConfig = null
    }
}
