/*
 * Declares the meeting-control operations: muting audio, video or messages, hanging up or calling
 * members, fetching meeting, client and ICE-server data, and sending chat. NetworkMeetingAction
 * implements these as server calls. Action methods report through AMSDKActionCallBack, while fetch
 * methods return data through AMSDKResultCallBack. setAppointmentId supplies the id that the
 * implementation's member and hang-up requests send, so it comes before them.
 */
package taurus

import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.network.AMSDKResultCallBack

internal interface MeetingAction {

    fun setAppointmentId(appointmentId: Long)

    fun muteMessage(memberUuid: String?, mute: Boolean, back: AMSDKActionCallBack?)

    /**
     * Has an empty default body, so an implementation that doesn't override it calls neither
     * successAction nor failAction.
     */
    fun verifyToken(token: String, successAction: (String) -> Unit, failAction: (String, String) -> Unit) {
    }

    /**
     * The network implementation always returns null here and reports the outcome only through
     * back.
     */
    fun muteMember(memberUuid: String?, mute: Boolean, back: AMSDKActionCallBack?): String?

    fun videoMuteMember(memberUuid: String?, mute: Boolean, back: AMSDKActionCallBack?)

    fun disableMessages(actionMemberUuid: String, back: AMSDKActionCallBack?)

    fun hangUpMember(client: MeetingMemberClient, back: AMSDKActionCallBack?)

    fun hangUpAll(owerUserId: String, back: AMSDKActionCallBack?)

    fun callMember(client: MeetingMemberClient, type: AMSDKCallType, back: AMSDKActionCallBack?)

    fun fetchMeetingInfo(
        meetingId: String,
        memberUuid: String,
        map: Map<String, String?>?,
        callBack: AMSDKResultCallBack<String>
    )

    fun fetchClientConfig(userId: String, back: AMSDKResultCallBack<JSONObject>?)

    fun fetchIceServers(map: Map<String, String>?, callBack: AMSDKResultCallBack<String>)

    fun sendChatMessage(memberUuid: String, msg: AMSDKChatMessage, back: AMSDKActionCallBack?)

}
