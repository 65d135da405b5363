package taurus

import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig
import com.alibaba.taurus.avmeeting.api.UserConfig
import com.alibaba.taurus.avmeeting.api.model.VideoPayload

/**
 * The join config for joining ahead (pre-join) an incoming call from its push payload, before the
 * server's meeting answer is there: the payload names the meeting, the user config says how to
 * join. The meeting detail comes later from the app's MeetingDataSource. Null without a user or a
 * payload.
 */
fun MeetingHelper.buildJoinConfigFromPayload(userConfig: UserConfig?, payload: VideoPayload?): AliMeetingJoinConfig? {
    if (userConfig == null || userConfig.userId.isNullOrEmpty() || payload == null) {
        return null
    }
    return AliMeetingJoinConfig.Builder()
        .meetingCode(payload.meetingCode)
        .meetingId(payload.meetingId)
        .meetingType(userConfig.meetingType)
        .userId(userConfig.userId)
        .openCameraDefault(userConfig.openCameraDefault)
        .openSpeakerDefault(userConfig.openSpeakerDefault)
        .muteAudioDefault(userConfig.muteAudioDefault)
        .useProvidedUserInfo(true)
        .openMemberList(userConfig.openMemberList)
        .build()
}
