/*
 * Carries one meeting channel message: a topic naming the channel, an optional message type and
 * JSON payload, and a request id with a flag marking replies. The companion holds the topic
 * strings.
 */
package com.obravex.meeting.impl.status

import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.utils.AMSDKProguardKeep

class AMSDKChannelMsgBody(
    val topic: String,
    val msgType: String?,
    val content: JSONObject?,
    val requestId: String? = null,
    val isResponse: Boolean = false
) : AMSDKProguardKeep {

    companion object ChannelMsgBodyCompanion {
        const val MSG_TOPIC_STATUS = "meeting_status" //会议状态消息通道
        const val MSG_TOPIC_CONTROL = "meeting_control" //会议rpc控制通道
        const val MSG_TOPIC_ANNOTATION = "meeting_label"    //会议白板标注
        const val MSG_TOPIC_MEDIA = "media" //会议媒体相关消息通道
        const val MSG_TOPIC_LIVE = "connect"    //直播频道
        const val MSG_TOPIC_WS = "wsmessage"    //websocket转发
        const val MSG_CUSTOM_COMMAND = "custom_command" //customCommand  用于各种
    }

}
