/*
 * Handles meeting-room grabbing. askForRob checks the target client and sends an askforrobroom or
 * robroom command over the meeting manager's message channel. onRoomMessage turns the server's
 * result into an onRobResult call on the room callback stored by setCallBack, posted to the main
 * thread. askForRob's own check failures are posted to the main thread, while channel replies go
 * straight to ExActionCallbackDelegate on the thread that delivers them.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.plugins.AMSDKRoomManager
import com.obravex.meeting.impl.manager.AMSDKMeetingManagerImpl
import com.obravex.meeting.impl.status.AMSDKChannelMsgBody
import com.obravex.meeting.impl.status.AMSDKWSMessageResponse
import com.obravex.meeting.impl.utils.checkBoolean
import com.obravex.meeting.impl.utils.checkString
import com.obravex.meeting.impl.utils.json

internal class RoomManagerImpl(private val meetingManger: AMSDKMeetingManagerImpl) : AMSDKRoomManager {

    private var callBack: AMSDKRoomManager.AMSDKRoomCallBack? = null

    override fun setCallBack(callback: AMSDKRoomManager.AMSDKRoomCallBack?){
        callBack = callback
    }

    /**
     * Parses the type string itself as JSON, not the message object. A missing accept means true
     * and a missing roomName means empty. Any parse failure is swallowed, so no onRobResult is
     * sent.
     */
    fun onRoomMessage(type: String?, message: AMSDKWSMessageResponse){
        try {
            val response = JSON.parseObject(type)
            val accept = response.checkBoolean("accept", true)
            val roomId = response.checkString("roomId", "")
            // An empty roomId gives a null client. Otherwise the lookup matches a meeting-room
            // client whose userId equals roomId.
            val client = roomId?.takeIf { it.isNotEmpty() }?.let {
                meetingManger.getClient {
                    it.clientType == AMSDKClientType.TYPE_MEETING_ROOM && it.userId == roomId
                }
            }
            val roomName = response.checkString("roomName", "")?:""
            MainThreadScheduler.runOnMain {
                callBack?.onRobResult(client, roomName, accept)
            }
        }catch (ex: Exception){

        }
    }

    override fun askForRob(roomClient: AMSDKMeetingClient, callBack: AMSDKActionCallBack?) {
        // Only meeting-room clients can be grabbed. Other types fail with ILLEGAL_PARAMETERS and
        // nothing is sent.
        if (roomClient.clientType != AMSDKClientType.TYPE_MEETING_ROOM) {
            MainThreadScheduler.runOnMain {
                callBack?.onFailed(AMSDKErrorCode.ILLEGAL_PARAMETERS.name, "client not meeting room")
            }
            return
        }

        val bridge = meetingManger.clientMessageBridge
        val channel = bridge?.getMsgChannel()
        // Without a bridge or channel the request cannot be sent, so the caller gets
        // UNEXPECTED_STATUS on the main thread.
        if (channel == null) {
            MainThreadScheduler.runOnMain {
                callBack?.onFailed(AMSDKErrorCode.UNEXPECTED_STATUS.name, "failed to get msg channel")
            }
            return
        }
        sendRobRequest(
            channel,
            meetingManger.meetingConfigs.robRoomUpdateFlag,
            roomClient,
            ExActionCallbackDelegate(roomClient, callBack)
        )
    }

    private fun sendRobRequest(channel: MsgChannel, askForRob: Boolean, client: AMSDKMeetingClient, back: AMSDKActionCallBack?) {
        // robRoomUpdateFlag from the meeting configs selects the command: true sends askforrobroom
        // and false sends robroom. Both carry the room client's uuid as targetMemberUUID.
        val command = if (askForRob) "askforrobroom" else "robroom"
        channel.send(AMSDKChannelMsgBody(
            "meeting_control",
            command,
            json {
                put("targetMemberUUID", client.getUuid())
            }),
            object : MsgCallback {
                override fun onMessage(response: String?) {
                    back?.onSuccess()
                }

                override fun onEventMessage(errCode: String, errMsg: String) {
                    // The message repeats both parts, so code 403 with msg denied becomes
                    // "code:403 msg:denied".
                    back?.onFailed(errCode, "code:$errCode msg:$errMsg")
                }
            })
    }

    private companion object

}
