package taurus

import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * Check if participant.
 */
fun AMSDKMeetingClient?.isTogetherParticipant(): Boolean = hasTogetherParticipantUuid()

/**
 * Has together participant uuid.
 */
private fun AMSDKMeetingClient?.hasTogetherParticipantUuid(): Boolean {
    // A null client or a null uuid yields false, not null.
    return this?.uuid?.contains("participant-for-together") == true
}
