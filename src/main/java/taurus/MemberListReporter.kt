/*
 * When the close hook fires, sends a member-list request for the appointment, then runs the status
 * sync, then tells the optional listener it is finished, in that order.
 */
package taurus

import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.status.AMSDKChannelMsgBody
import com.obravex.meeting.impl.utils.json

class MemberListReporter(
    msgChannel: MsgChannel,
    appointmentId: Long,
    listener: MsgListener2?
) : WsMessageBase(msgChannel, appointmentId, listener) {
    private fun sendMemberList() {
        SdkLogger.info(getLogTag()) {
            "start send status event"
        }
        AMSDKMonitor.recordStart("meeting.memberList")
        // Passing a null callback and ignoring the returned string means no reply to this request
        // is handled here.
        msgChannel2.send(AMSDKChannelMsgBody("meeting_status", "memberlist", json {
            put4("eventId", 10001)
            put4("appointmentId", appointmentId)
        }), null)
    }

    override fun onClose() {
        SdkLogger.info(getLogTag()) {
            "transport on connected--"

        }
        //发送当前入会成员列表
        sendMemberList()
        //状态流
        syncBizStatus()
        listener?.onFinished()
    }

    override fun getLogTag(): String {
        return "AMSDKInternalWSMessage"
    }
}
