/*
 * Judges from an AMSDKMeetingClient whether a participant's video is usable, by combining the
 * client's video flag, its network grade and, for the camera, the per-device video-mute flags. The
 * device list is a private field of AMSDKUser read by reflection, and the network verdict is the
 * fallback when that read fails.
 */
package taurus

import com.obravex.meeting.api.AMSDKNetworkQuality
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.impl.member.AMSDKMeetingDevice
import com.obravex.meeting.impl.member.AMSDKUser

object MeetingVideoChecker {
    fun isVideoStreamingOk(client: AMSDKMeetingClient): Boolean {

        return client.isVideoOn() && !checkPoorNetwork(client)
    }

    /**
     * GRADE_ONE and GRADE_ZERO are the only grades treated as poor; every other grade returns
     * false.
     */
    fun checkPoorNetwork(client: AMSDKMeetingClient): Boolean {
        val userId = client.getUserId()
        val networkQuality = client.getNetworkQuality()
        MeetingLogger.logVerbose(
            MeetingSessionManager.getTag(),
            "client $userId network quality = $networkQuality"
        )

        return client.getNetworkQuality() == AMSDKNetworkQuality.GRADE_ONE ||
                client.getNetworkQuality() == AMSDKNetworkQuality.GRADE_ZERO
    }

    /**
     * Starts from the network verdict so it stands if reflection fails: the cast to
     * MeetingClientImpl, the deviceList field lookup and the item casts all throw into the catch,
     * which keeps that value. When the field holds a List, the camera is open if any device has
     * vmute false, so an empty list gives false; a non-list value gives true.
     */
    fun isCameraOpen(client: AMSDKMeetingClient): Boolean {

        var cameraStatus = !checkPoorNetwork(client)

        try {
            val amsdkUser = (client as MeetingClientImpl).getUser()
            val deviceListField = AMSDKUser::class.java.getDeclaredField("deviceList")
            deviceListField.setAccessible(true)

            val deviceList = deviceListField.get(amsdkUser)
            // Camera counts as open when any device is not video-muted
            cameraStatus = if (deviceList is List<*>) {

                deviceList.any { item ->
                    (item as AMSDKMeetingDevice).vmute == false
                }
            } else {

                true
            }

            MeetingLogger.logDebug(
                MeetingSessionManager.getTag(),
                "  ${client.getName()}  cameraStatus： ${cameraStatus}"
            )
        } catch (e: Exception) {
            MeetingLogger.logError(
                MeetingSessionManager.getTag(),
                "isCameraOpen reflect error = $e"
            )
        }

        return cameraStatus
    }
}
