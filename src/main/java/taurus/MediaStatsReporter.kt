/*
 * Listens for grouped media stats and forwards them to AMSDKMonitor as "mediaStatus" events.
 * Send-side group strings pass through as they are. In MCU mode, receive-side stats go out as one
 * event. In other modes there is one event per ssrc, tagged with the member or stream it resolves
 * to.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.obravex.mediasdk.connection.AMRTCStatsGroupListener
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.manager.AMSDKMeetingManagerImpl

class MediaStatsReporter(private val manager: AMSDKMeetingManagerImpl) : AMRTCStatsGroupListener {

    /**
     * When source is null, the event is still sent, without a mediaStatus entry.
     */
    override fun onGetStatsGroup(source: String?) {
        val params = HashMap<String, String>()
        source?.let {
            params["mediaStatus"] = it
        }
        params["level"] = "info"
        params["mtype"] = "main"
        AMSDKMonitor.event("conference", "mediaStatus", params)
    }

    override fun onGetStatsReceiveGroup(
            mediaStatsInfo: MutableMap<String, MutableMap<String, MutableMap<String, MutableList<Any>>>>?,
            isVideo: Boolean
    ) {
        if (mediaStatsInfo == null) return
        val isMCU = manager.isMCU
        val connection = manager.mediaConnection
        val memberManager = manager.memberManager
        val params = HashMap<String, String>()
        params["level"] = "info"
        // The whole map is serialized once, so every per-ssrc event carries the same full payload.
        val data = JSON.toJSONString(mediaStatsInfo)
        params["mediaStatus"] = data
        if (isMCU) {
            // in MCU mode the stats are reported once, without member details
            AMSDKMonitor.event("conference", "mediaStatus", params)
            return
        }
        // Outer keys group the stats. Inner keys are ssrc values, each resolved to a stream and a
        // member.
        mediaStatsInfo.keys.forEach {
            val value = mediaStatsInfo[it]
            if (!value.isNullOrEmpty()) {
                value.keys.forEach { ssrc ->
                    val stream = connection?.getStreamBySSRC(ssrc, isVideo)
                    // The member is found by matching a prefix against the track id mapped from
                    // the ssrc.
                    val member = memberManager.getClientByPrefix(connection?.mapSSRCToTrackId(ssrc))
                    // Screen-share members get a "screen-" prefix. Other members fall back from
                    // name to uuid to stream id, and finally to an empty name.
                    val memberName = if (member?.clientType == AMSDKClientType.TYPE_SCREEN_SHARE) {
                        "screen-${member.name}"
                    } else {
                        member?.name ?: member?.uuid ?: stream?.streamId ?: ""
                    }
                    // params is reused, so each ssrc overwrites the member fields set by the
                    // previous one.
                    params["memberUserName"] = memberName
                    params["remoteMemberUserName"] = memberName
                    val remoteMemberUUID = member?.uuid ?: stream?.streamId ?: ""
                    params["remoteMemberUUID"] = remoteMemberUUID
                    // Screen-share streams are reported under "projector", and all others under
                    // "conference".
                    val sourceType = if (member?.clientType == AMSDKClientType.TYPE_SCREEN_SHARE) {
                        "projector"
                    } else {
                        "conference"
                    }
                    AMSDKMonitor.event(sourceType, "mediaStatus", params)
                }
            }
        }
    }
}
