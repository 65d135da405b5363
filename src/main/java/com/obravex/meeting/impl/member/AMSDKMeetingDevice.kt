/*
 * Holds one device's media and connection flags for a meeting member, plus static checks that sort
 * a stream name by its text. Equality and hashing use only deviceType and phoneNum. So two
 * instances with different mute, video or talking flags compare equal, even though those flags
 * stay mutable.
 */
package com.obravex.meeting.impl.member

import android.text.TextUtils

import com.obravex.meeting.api.utils.AMSDKProguardKeep

import kotlin.jvm.JvmStatic

data class AMSDKMeetingDevice(
    var deviceType: AMSDKInternalDeviceType,
    var hasVideo: Boolean = false,
    var phoneNum: String? = "",
    var vmute: Boolean = false,
    var mute: Boolean = false,
    var streamReady: Boolean = false,
    var isTalking: Boolean = false
) : AMSDKProguardKeep {

    companion object {
        /**
         * A null or empty name is never screen sharing. A name starting with "screen" (for example
         * "screen1") or exactly "content" is, and both tests are case-sensitive.
         */
        @JvmStatic
        fun isSharingScreen(streamName: String?): Boolean =
            !streamName.isNullOrEmpty() && (streamName!!.startsWith("screen") || streamName == "content")

        @JvmStatic
        fun isSharingScreenAudio(streamName: String?): Boolean =
            !streamName.isNullOrEmpty() && streamName!!.startsWith("auidopro")

        /**
         * The comparison ignores case, so "FreeSwitch" also matches.
         */
        @JvmStatic
        fun isFreeSwitch(streamName: String?): Boolean =
            !streamName.isNullOrEmpty() && "freeswitch".equals(streamName, true)

        /**
         * True when any of the three checks matches. For example, "main" gives true through
         * isMcuStream, while "MAIN" gives false because that check is exact.
         */
        @JvmStatic
        fun isNotValidateUser(streamName: String?): Boolean =
            isMcuStream(streamName) || isSharingScreen(streamName) || isFreeSwitch(
                streamName
            )

        @JvmStatic
        fun isMcuStream(streamName: String?): Boolean = "main" == streamName
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AMSDKMeetingDevice) return false

        if (deviceType != other.deviceType) return false
        // TextUtils.equals treats two null phone numbers as equal, which matches hashCode using 0
        // for a null phoneNum.
        return TextUtils.equals(phoneNum, other.phoneNum)
    }

    override fun hashCode(): Int {
        var result = deviceType.hashCode()
        result = 31 * result + (phoneNum?.hashCode() ?: 0)
        return result
    }
}
