/*
 * Sends meeting control requests and queries over a message channel, and handles registration when
 * the channel calls back. Each method builds an AMSDKChannelMsgBody from a topic, a msgType and
 * JSON content made with json {}. It then maps that request's MsgCallback replies onto an
 * AMSDKActionCallBack, an AMSDKResultCallBack or lambdas. When onClose runs, the stored token is
 * registered first. Only after that reply does the code realign the local publisher's mute state,
 * request the member list and notify the listener. Most control requests carry the appointmentId
 * last given to setAppointmentId, so that should be set before sending them.
 */
package taurus

import android.os.Build
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.network.AMSDKResultCallBack
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.status.AMSDKChannelMsgBody
import com.obravex.meeting.impl.utils.json
import java.util.Locale

/**
 * Passes the channel, conference id and listener to WsMessageBase and keeps only the registration
 * token itself; verifyToken takes its own token argument instead of this one.
 */
class MeetingControlChannel(
    msgChannel: MsgChannel,
    conferenceId: Long,
    listener: MsgListener2?,
    private var token: String?
) : WsMessageBase(msgChannel, conferenceId, listener), MeetingAction {

    override fun getLogTag(): String =
        "VCWebSocketMessage"

    /**
     * Every later request that puts "appointmentId" reads this value when its content is built, so
     * requests sent before this call carry whatever value the field held then.
     */
    override fun setAppointmentId(id: Long) {
        appointmentId = id
    }

    /**
     * Starts the "meeting.memberList" monitor record and sends the memberlist request with eventId
     * 10001. It passes a null callback, so no reply to this request is handled in this class, and
     * syncBizStatus runs right after the send without waiting.
     */
    fun requestMemberList() {
        SdkLogger.debug("VCWebSocketMessage") { "sync status event" }
        AMSDKMonitor.recordStart("meeting.memberList")
        msgChannel2.send(body = AMSDKChannelMsgBody(
            topic = "meeting_status",
            msgType = "memberlist",
            content = json {
                put("eventId", 10001)
                put("appointmentId", appointmentId)
            }
        ), callback = null)
        syncBizStatus()
    }
    /**
     * The token may be null and is put into the content as given; the caller's callback receives
     * the register reply or error.
     */
    private fun registerToken(token: String?, impl: MsgCallback?) {
        msgChannel2.send(
            body = AMSDKChannelMsgBody(
                topic = "wsmessage",
                msgType = "register",
                content = json {
                    put("token", token)
                }
            ), callback = impl
        )
    }

    /**
     * Registration comes first and everything else waits on its callback, so the member list is
     * never requested on a connection that has not had a register reply.
     */
    private fun registerAndSync() {
        registerToken(token, object : MsgCallback {
            override fun onMessage(msg: String?) {
                // If there is no manager, or its publisher client is not a MeetingMemberClient,
                // the mute realignment is skipped but the member list is still requested.
                val memberClient =
                    MeetingNetwork.getMeetingManager2()?.publisherClient as? MeetingMemberClient
                if (memberClient != null) {
                    // Example: video on and audio off gives setVideoMuteAsync(muted = false) and
                    // setAudioMuteAsync(muted = true), which pushes the current local state out
                    // again.
                    val videoOn = memberClient.isVideoOn
                    val audioOn = memberClient.isAudioOn
                    SdkLogger.debug("VCWebSocketMessage") { "sync publisher status, video:$videoOn audio:$audioOn" }
                    // 强制对齐VideoState、MicState状态，所以这里取反处理
                    memberClient.setVideoMuteAsync(
                        muted = !videoOn,
                        reason = "syncStatusWsConnected",
                        back = null
                    )
                    memberClient.setAudioMuteAsync(
                        muted = !audioOn,
                        reason = "syncStatusWsConnected",
                        back = null
                    )
                }
                requestMemberList()
                // The listener hears onFinished only on a successful register reply; the error
                // path below never calls it.
                listener?.onFinished()
            }

            // Any register error records a wSReconnectWarn event carrying the code and message,
            // then disconnects and destroys the channel; nothing here retries.
            override fun onEventMessage(errCode: String, errMsg: String) {
                AMSDKMonitor.event(
                    "conference",
                    "wSReconnectWarn",
                    mapOf("warnCode" to errCode, "warnMsg" to errMsg)
                )
                disconnect()
                msgChannel2.destroy()
            }
        })
    }

    /**
     * 连接正常、发送注册，注册成功拉取memberlist
     */
    override fun onClose() {
        SdkLogger.info("VCWebSocketMessage") { "transport on connected--" }
        // Each call sends a new registration, so repeated onClose calls produce repeated register
        // requests and member list syncs.
        registerAndSync()
    }
    
    /**
     * This is the only control method here that returns the value of send to its caller; the
     * others drop it. Content status is the muted flag as a boolean.
     */
    override fun muteMember(
        memberID: String?,
        muted: Boolean,
        back: AMSDKActionCallBack?
    ): String? {
        return msgChannel2.send(
            body = AMSDKChannelMsgBody(
                topic = "meeting_control",
                msgType = "mute",
                content = json {
                    put("appointmentId", appointmentId)
                    put("memberUuid", memberID)
                    put("status", muted)
                }
            ), callback = object : MsgCallback {
                override fun onMessage(msg: String?) {
                    back?.onSuccess()
                }

                // Failures keep the raw code as the first argument and a formatted text as the
                // second, e.g. code "403" and message "denied" give onFailed("403", "code:403
                // msg:denied").
                override fun onEventMessage(errCode: String, errMsg: String) {
                    back?.onFailed(errCode, "code:$errCode msg:$errMsg")
                }

            }
        )
    }

    /**
     * This has the same content shape as muteMember but uses msgType askmute, and it logs both
     * outcomes under the AMSDKWSMessage tag.
     */
    override fun muteMessage(callee: String?, muted: Boolean, back: AMSDKActionCallBack?) {
        msgChannel2.send(
            AMSDKChannelMsgBody(
                topic = "meeting_control",
                msgType = "askmute",
                content = json {
                    put("appointmentId", appointmentId)
                    put("memberUuid", callee)
                    put("status", muted)
                }
            ),
            callback = object : MsgCallback {
                override fun onMessage(msg: String?) {
                    SdkLogger.debug("AMSDKWSMessage") { "onSuccess $msg" }
                    back?.onSuccess()
                }

                override fun onEventMessage(errCode: String, errMsg: String) {
                    SdkLogger.error("AMSDKWSMessage") { "onFailed $errCode  $errMsg" }
                    back?.onFailed(errCode, "code:$errCode msg:$errMsg")
                }

            })
    }

    /**
     * This has the same content and callback mapping as muteMember but uses msgType vmute, and it
     * returns nothing.
     */
    override fun videoMuteMember(memberID: String?, muted: Boolean, back: AMSDKActionCallBack?) {
        msgChannel2.send(
            body = AMSDKChannelMsgBody(
                topic = "meeting_control",
                msgType = "vmute",
                content = json {
                    put("appointmentId", appointmentId)
                    put("memberUuid", memberID)
                    put("status", muted)
                }
            ), callback = object : MsgCallback {
                override fun onMessage(msg: String?) {
                    back?.onSuccess()
                }

                override fun onEventMessage(errCode: String, errMsg: String) {
                    back?.onFailed(errCode, "code:$errCode msg:$errMsg")
                }
            }
        )
    }

    /**
     * Topic and msgType are passed by position here. The content names the acting member under
     * nonMemberUUID and carries no status field.
     */
    override fun disableMessages(actionMemberUuid: String, back: AMSDKActionCallBack?) {
        msgChannel2.send(body = AMSDKChannelMsgBody(
            "meeting_control", "muteall", content = json {
                put("appointmentId", appointmentId)
                put("nonMemberUUID", actionMemberUuid)
            }
        ), callback = object : MsgCallback {

            override fun onMessage(msg: String?) {
                back?.onSuccess()
            }

            override fun onEventMessage(errCode: String, errMsg: String) {
                back?.onFailed(errCode, "code:$errCode msg:$errMsg")
            }

        })
    }

    override fun hangUpMember(client: MeetingMemberClient, back: AMSDKActionCallBack?) {
        var manager = MeetingNetwork.getMeetingManager2()
        // The type depends on the manager. An MCU manager gives "ALL"; a non-MCU manager, or no
        // manager at all, gives "Saturn,FreeSWITCH".
        val type = if (manager?.isMCU == true) "ALL" else "Saturn,FreeSWITCH"
        msgChannel2.send(body = AMSDKChannelMsgBody(
            topic = "meeting_control",
            msgType = "hangup",
            content = json {
                put("appointmentId", appointmentId)
                put("memberUuid", client.uuid)
                put("type", type)
            }
        ),
            callback = object : MsgCallback {
                override fun onMessage(msg: String?) {
                    back?.onSuccess()
                }

                override fun onEventMessage(errCode: String, errMsg: String) {
                    back?.onFailed(
                        errCode,
                        "code:$errCode msg:$errMsg"
                    )
                }

            })
    }

    /**
     * The content identifies the owner by userId rather than a member uuid and always sends type
     * as the string "3".
     */
    override fun hangUpAll(owerUserId: String, back: AMSDKActionCallBack?) {
        msgChannel2.send(body = AMSDKChannelMsgBody(
            topic = "meeting_control",
            msgType = "hangupall",
            content = json {
                put("appointmentId", appointmentId)
                put("userId", owerUserId)
                put("type", "3")
            }
        ), callback = object : MsgCallback {
            override fun onMessage(msg: String?) {
                back?.onSuccess()
            }

            override fun onEventMessage(errCode: String, errMsg: String) {
                back?.onFailed(errCode, "code:$errCode msg:$errMsg")
            }
        })
    }

    override fun callMember(
        client: MeetingMemberClient,
        type: AMSDKCallType,
        back: AMSDKActionCallBack?
    ) {
        // Unlike the other control requests, this content has no appointmentId; it carries only
        // the target uuid and the call type's typeDesc.
        val bodyJson = json {
            put("targetMemberUUID", client.uuid)
            put("type", type.typeDesc)
        }
        msgChannel2.send(
            body = AMSDKChannelMsgBody("meeting_control", "callmember", bodyJson),
            callback = object : MsgCallback {
                override fun onMessage(msg: String?) {
                    back?.onSuccess()
                }

                override fun onEventMessage(errCode: String, errMsg: String) {
                    back?.onFailed(errCode, "code:$errCode msg:$errMsg")
                }
            }
        )
    }

    override fun verifyToken(
        token: String,
        successAction: (String) -> Unit,
        failAction: (String, String) -> Unit
    ) {
        // The brand and model are lowercased with the English locale and trimmed, and then spaces
        // and hyphens become underscores. For example, brand " Acme-Phones " and model "X 2-Pro"
        // give "android/acme_phones/x_2_pro".
        val brand = Build.BRAND.lowercase(Locale.ENGLISH).trim().replace(" ", "_").replace("-", "_")
        val model = Build.MODEL.lowercase(Locale.ENGLISH).trim().replace(" ", "_").replace("-", "_")
        val params = json {
            put("model", "android/$brand/$model")
            put("version", "1.2.2.7")
            put("token", token)
            put("meetingClientType", "android")
            put("clientVersion", "1.2.2.7")
        }
        msgChannel2.send(
            AMSDKChannelMsgBody("wsmessage", "register_getconfig", params),
            callback = object : MsgCallback {
                override fun onMessage(msg: String?) {
                    SdkLogger.debug("AMSDKWSMessage") { "registerForConfigs:$msg" }
                    // A null reply reaches successAction as an empty string, so the success lambda
                    // never receives null.
                    successAction.invoke(msg ?: "")
                }

                override fun onEventMessage(errCode: String, errMsg: String) {
                    failAction.invoke(errCode, errMsg)
                }

            }
        )
    }

    override fun fetchMeetingInfo(
        meetingId: String,
        memberUuid: String,
        map: Map<String, String?>?,
        callBack: AMSDKResultCallBack<String>
    ) {
        val jsonBody = json {
            put("meetingUuid", meetingId)
            put("memberUuid", memberUuid)
            put("meetingClientType", "android")
            put("clientVersion", "1.2.2.7")
        }
        // Entries whose value is null or empty are skipped. The others are written after the fixed
        // fields, so a map key such as "clientVersion" replaces the default; for example
        // {"clientVersion": "9", "x": ""} overrides clientVersion and adds nothing for x.
        map?.let { params ->
            for (entry in params.entries) {
                if (!TextUtils.isEmpty(entry.value)) {
                    jsonBody[entry.key] = entry.value
                }
            }
        }

        msgChannel2.send(AMSDKChannelMsgBody("meeting_control", "meetinginfo", jsonBody), callback =
            object : MsgCallback {
                override fun onMessage(msg: String?) {
                    SdkLogger.debug("AMSDKWSMessage") { "getMeetingInfo:$msg" }
                    // The raw reply string, which may be null, is passed through without parsing.
                    callBack.onResult(msg)
                }

                override fun onEventMessage(errCode: String, errMsg: String) {
                    callBack.onError(errCode, errMsg)
                }
            }
        )
    }

    override fun fetchIceServers(map: Map<String, String>?, callBack: AMSDKResultCallBack<String>) {
        msgChannel2.send(
            body = AMSDKChannelMsgBody(
                topic = "meeting_control",
                msgType = "geticeserverlist",
                content = json {
                    put("clientVersion", "1.2.2.7")
                    // A null map, or a map without "sysUserId", sends userId "-1".
                    put("userId", map?.get("sysUserId") ?: "-1")
                }
            ), callback = object : MsgCallback {
                override fun onMessage(msg: String?) {
                    callBack.onResult(msg)
                }

                override fun onEventMessage(errCode: String, errMsg: String) {
                    callBack.onError(errCode, errMsg)
                }

            }
        )
    }

    override fun fetchClientConfig(userId: String, back: AMSDKResultCallBack<JSONObject>?) {
        msgChannel2.send(
            body = AMSDKChannelMsgBody(
                topic = "meeting_control",
                msgType = "getclientconfig",
                content = json {
                    // This builds the same normalized model string as verifyToken, inline.
                    put(
                        "model",
                        "android/" + Build.BRAND.lowercase(Locale.ENGLISH).trim().replace(" ", "_")
                            .replace("-", "_") + "/" + Build.MODEL
                            .lowercase(Locale.ENGLISH).trim().replace(" ", "_").replace("-", "_")
                    )
                    put("version", "1.2.2.7")
                    put("userId", userId)
                }
            ), callback = object : MsgCallback {
                override fun onMessage(msg: String?) {
                    // A reply that fails to parse is reported through onError, so callers can
                    // tell a malformed reply from an empty one.
                    var json: JSONObject? = null
                    try {
                        json = JSON.parseObject(msg)
                    } catch (e: Exception) {
                        back?.onError(e.javaClass.simpleName, e.message ?: "")
                        return
                    }

                    back?.onResult(json)
                }

                // Channel errors pass the code and message through unchanged, unlike the action
                // methods, which format the message.
                override fun onEventMessage(errCode: String, errMsg: String) {
                    back?.onError(errCode, errMsg)
                }

            }
        )
    }

    override fun sendChatMessage(
        memberUuid: String,
        msg: AMSDKChatMessage,
        back: AMSDKActionCallBack?
    ) {
        // Inside the callback below, msg is the reply string and shadows the AMSDKChatMessage
        // parameter, so the chat message's fields are only read while the content is built.
        msgChannel2.send(
            body = AMSDKChannelMsgBody(topic = "meeting_control", msgType = "chat", content = json {
                put("appointmentId", appointmentId)
                put("originMemberUUID", memberUuid)
                put("type", msg.type)
                put("text", msg.text)
                put("identifier", msg.identifier)
            }
            ), callback = object : MsgCallback {

                override fun onMessage(msg: String?) {
                    back?.onSuccess()
                }

                override fun onEventMessage(errCode: String, errMsg: String) {
                    // Here the raw errMsg is passed on, not the "code:… msg:…" text the other
                    // action methods build.
                    back?.onFailed(errCode, errMsg)
                }
            }
        )
    }

    companion object
}
