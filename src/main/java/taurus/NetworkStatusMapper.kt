package taurus

import com.obravex.meeting.api.AMSDKNetworkQuality
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * Turns the media engine's network readings of a stream (state 0 normal, 1 weak, 2 disconnected;
 * grade 0 worst to 5 best) into the meeting client's network status and quality.
 */
object NetworkStatusMapper {

    fun toNetworkPair(state: Int, grade: Int): Pair<AMSDKNetworkStatus, AMSDKNetworkQuality> =
        toStatus(state) to toQuality(grade)

    /** A grade change keeps the status the client already has. */
    fun toClientNetworkPair(client: AMSDKMeetingClient?, grade: Int): Pair<AMSDKNetworkStatus, AMSDKNetworkQuality> =
        (client?.networkStatus ?: AMSDKNetworkStatus.NORMAL) to toQuality(grade)

    private fun toStatus(state: Int): AMSDKNetworkStatus = when (state) {
        1 -> AMSDKNetworkStatus.WEAK
        2 -> AMSDKNetworkStatus.DISCONNECT
        else -> AMSDKNetworkStatus.NORMAL
    }

    private fun toQuality(grade: Int): AMSDKNetworkQuality {
        val values = AMSDKNetworkQuality.values()
        return values[grade.coerceIn(0, values.size - 1)]
    }
}
