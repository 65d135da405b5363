package taurus

import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.impl.member.AMSDKInternalDeviceType
import com.obravex.meeting.impl.member.AMSDKMeetingRoomType
import com.obravex.meeting.impl.member.AMSDKUser

/**
 * MeetingMemberClient.
 */
interface MeetingMemberClient : AMSDKMeetingClient {

    /**
     * Meeting room type.
     */
    fun getMeetingRoomType(): AMSDKMeetingRoomType

    /**
     * User info.
     */
    fun getUser(): AMSDKUser?

    fun setUser(user: AMSDKUser)

    /**
     * Output device type.
     */
    fun checkOutDeviceType(default: AMSDKInternalDeviceType = AMSDKInternalDeviceType.DEVICE_UNKNOWN): AMSDKInternalDeviceType = getUser()?.firstDeviceType() ?: default

    /**
     * Media stream.
     */
    fun getStream(): AMRTCMediaStream?

    /**
     * Whether is sharing.
     */
    fun isSharing(): Boolean

    /**
     * Set media stream.
     */
    fun setMediaStream(mediaStream: AMRTCMediaStream?)

    /**
     * Set device msg.
     */
    fun setDeviceMsg(deviceMsg: DeviceMsg)

    /**
     * Set user msg.
     */
    fun setUserMsg(userMsg: MeetingUser)

    /**
     * Set audio muted.
     */
    fun setAudioMuted(muted: Boolean)

    /**
     * Set audio mute async.
     */
    fun setAudioMuteAsync(muted: Boolean, reason: String, back: AMSDKActionCallBack?)

    /**
     * Set talking.
     */
    fun setTalking(talking: Boolean)

    /**
     * Set video mute async.
     */
    fun setVideoMuteAsync(muted: Boolean, reason: String, back: AMSDKActionCallBack?)

    /**
     * Leave meeting.
     */
    fun leaveMeeting()

    /**
     * Set hand up.
     */
    fun setHandUp(handUp: Boolean)

    /**
     * Set speaking async.
     */
    fun setSpeakingAsync(speaking: Boolean, resultAction: String, action: AMSDKActionCallBack?)

    /**
     * Set recording.
     */
    fun setRecording(recording: Boolean)

    /**
     * Set screen share state
     */
    fun setScreenShare(screenShare: Boolean)

    /**
     * Reconnect server.
     */
    fun reconnect()

    /**
     * Set ringing.
     */
    fun setRinging(ringing: Boolean)

    /**
     * Set stream ready.
     */
    fun setStreamReady(streamReady: Boolean)

}
