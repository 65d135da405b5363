/*
 * DeviceMsg holds a snapshot of one device's state in a meeting: the message and device type, its
 * uuid and phone number, media flags such as mute, video, stream readiness and talking, network
 * quality and status, and presence flags such as online, ringing, PSTN and RTC. The flags declared
 * var can be updated in place on an existing instance. The equals and hashCode methods cover all
 * seventeen constructor properties, so any change to a var flag also changes the object's hash
 * while it sits in a hash set or map.
 */
package taurus

import com.obravex.meeting.api.AMSDKNetworkQuality
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.impl.member.AMSDKDeviceMsgType
import com.obravex.meeting.impl.member.AMSDKInternalDeviceType

/**
 * DeviceMsg.
 */
class DeviceMsg(
    val deviceMsgType: AMSDKDeviceMsgType,
    val deviceType: AMSDKInternalDeviceType,
    /**
     * Whether has video.
     */
    var hasVideo: Boolean = false,
    val phoneNum: String? = "",
    /**
     * Device uuid.
     */
    val uuid: String?,
    /**
     * Whether mute video.
     */
    var vmute: Boolean = false,
    /**
     * Whether mute audio.
     */
    var mute: Boolean = false,
    /**
     * Whether stream is ready.
     */
    val streamReady: Boolean = false,
    /**
     * Whether is talking.
     */
    var isTalking: Boolean = false,
    val updateOtherState: Boolean = true,
    /**
     * Net work quality info.
     */
    val networkQuality: AMSDKNetworkQuality = AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY,
    /**
     * Net work status info.
     */
    val netStatus: AMSDKNetworkStatus = AMSDKNetworkStatus.NORMAL,
    /**
     * Whether device online.
     */
    var isOnline: Boolean = false,
    /**
     * Whether is ringing.
     */
    var ringing: Boolean = false,
    /**
     * Whether pstn is online.
     */
    var isPSTNOnline: Boolean? = null,
    /**
     * Whether rtc is online.
     */
    var isRTCOnline: Boolean? = null,
    /**
     * Whether is simulate msg.
     */
    val simulateMsg: Boolean = false
) {

    /**
     * The empty companion object lets extension functions be declared on DeviceMsg.Companion.
     */
    companion object {}

    /**
     * Builds a log string by concatenation. It leaves out networkQuality, netStatus, isPSTNOnline,
     * isRTCOnline and simulateMsg, so two messages that print the same text can still be unequal.
     */
    override fun toString(): String {
        var rt = "DeviceMsg{"
        rt += "msgType=${deviceMsgType.toDesc()}"
        rt += " deviceType=${deviceType.toDesc()}"
        rt += " phoneNum=$phoneNum"
        rt += " uuid=$uuid"
        rt += " updateOther=$updateOtherState"
        rt += " vmute=$vmute"
        rt += " mute=$mute"
        rt += " hasVideo=$hasVideo"
        rt += " streamReady=$streamReady"
        rt += " talking=$isTalking"
        rt += " online=$isOnline"
        rt += " ringing=$ringing"
        rt += "}"
        return rt
    }

    /**
     * Checks identity first, then type, then each property in turn, and returns false at the first
     * mismatch. Kotlin's == treats two nulls in phoneNum, uuid, isPSTNOnline or isRTCOnline as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceMsg) return false

        if (deviceMsgType != other.deviceMsgType) return false
        if (deviceType != other.deviceType) return false
        if (hasVideo != other.hasVideo) return false
        if (phoneNum != other.phoneNum) return false
        if (uuid != other.uuid) return false
        if (vmute != other.vmute) return false
        if (mute != other.mute) return false
        if (streamReady != other.streamReady) return false
        if (isTalking != other.isTalking) return false
        if (updateOtherState != other.updateOtherState) return false
        if (networkQuality != other.networkQuality) return false
        if (netStatus != other.netStatus) return false
        if (isOnline != other.isOnline) return false
        if (ringing != other.ringing) return false
        if (isPSTNOnline != other.isPSTNOnline) return false
        if (isRTCOnline != other.isRTCOnline) return false
        if (simulateMsg != other.simulateMsg) return false

        return true
    }

    /**
     * Folds the same seventeen properties as equals with the multiplier 31, so equal messages
     * always produce equal hashes. Non-null booleans add 1 or 0, and Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = deviceMsgType.hashCode()
        result = 31 * result + deviceType.hashCode()
        result = 31 * result + (if (hasVideo) 1 else 0)
        result = 31 * result + (phoneNum?.hashCode() ?: 0)
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + (if (vmute) 1 else 0)
        result = 31 * result + (if (mute) 1 else 0)
        result = 31 * result + (if (streamReady) 1 else 0)
        result = 31 * result + (if (isTalking) 1 else 0)
        result = 31 * result + (if (updateOtherState) 1 else 0)
        result = 31 * result + networkQuality.hashCode()
        result = 31 * result + netStatus.hashCode()
        result = 31 * result + (if (isOnline) 1 else 0)
        result = 31 * result + (if (ringing) 1 else 0)
        // For a nullable Boolean, Kotlin's hashCode returns 0 for null and Java's Boolean hash for
        // true or false, unlike the 1/0 used for the non-null flags.
        result = 31 * result + isPSTNOnline.hashCode()
        result = 31 * result + isRTCOnline.hashCode()
        result = 31 * result + (if (simulateMsg) 1 else 0)
        return result
    }

}
