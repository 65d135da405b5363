/*
 * Callback surface for one channel session, covering readiness and completion, chat and member
 * updates, raw socket traffic and device notices.
 */
package taurus

import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.impl.member.AMSDKUserMsgType
import com.obravex.meeting.impl.status.AMSDKMuteRequest
import com.obravex.meeting.impl.status.AMSDKStateResponse
import com.obravex.meeting.impl.status.AMSDKWSMessageResponse

interface MsgListener2 {
    fun onReady()
    fun onChatMessage2(message: AMSDKChatMessage)
    /**
     * The state response defaults to null, so callers may report member changes without one.
     */
    fun onUserMsg(
        type: AMSDKUserMsgType,
        list: List<MeetingUser>,
        response: AMSDKStateResponse? = null
    )

    fun onMuteRequest(request: AMSDKMuteRequest)
    fun onWsMessage(message: AMSDKWSMessageResponse)
    fun onText(text: String)
    fun onEvent(eventName: String, payload: String?)

    fun onDeviceMsg(device: DeviceMsg, needAlert: Boolean, uid: Long = -1L)
    fun onFinished()
}
