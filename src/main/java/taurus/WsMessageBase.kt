/*
 * Receives websocket messages from a MsgChannel, routes them by topic and then by numeric event
 * id, and turns member and device status payloads into MeetingUser and DeviceMsg callbacks on a
 * MsgListener2. The instance registers itself as the channel's handler when constructed, again on
 * connect, and removes itself before disconnecting. Status payloads are parsed with fastjson by
 * extractState, which also expands the raw member and room strings into AMSDKUserState items;
 * buildUserMsgs, addDevices and the per-event handlers then read those parsed lists. The
 * initialized flag is the only mutable dispatch state, switching member-list handling from initial
 * load to update mode. Outgoing requests are sent through the same channel with callbacks that
 * forward replies to the meeting manager or the listener.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.obravex.meeting.impl.AMSDKMemberType
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKDeviceMsgType
import com.obravex.meeting.impl.member.AMSDKInternalDeviceType
import com.obravex.meeting.impl.member.AMSDKMeetingRoomType
import com.obravex.meeting.impl.member.AMSDKUserMsgType
import com.obravex.meeting.impl.status.AMSDKCallState
import com.obravex.meeting.impl.status.AMSDKChannelMsgBody
import com.obravex.meeting.impl.status.AMSDKChatMsgEventBody
import com.obravex.meeting.impl.status.AMSDKMuteRequestEventBody
import com.obravex.meeting.impl.status.AMSDKStateResponse
import com.obravex.meeting.impl.status.AMSDKUserState
import com.obravex.meeting.impl.status.AMSDKWSMessageResponse
import com.obravex.meeting.impl.status.StatusEventBody
import com.obravex.meeting.impl.utils.json
import java.util.ArrayList

/**
 * websocket signal channel
 *
 */
abstract class WsMessageBase(private var msgChannel: MsgChannel, appointmentId: Long, listener: MsgListener2?) : MeetingChannelListener, ClientMessageBridge {


    /**
     * Stays false until the first event 22 member list arrives; after that every event 22 is
     * reported as CHECK_MEMBER_LIST instead of INIT. Nothing in this class sets it back to false.
     */
    private var initialized: Boolean = false
    /**
     * Java callers see this setter as assignAppointmentId; subclasses can also change the id
     * through setAppointmentId2.
     */
    @set:JvmName("assignAppointmentId")
    var appointmentId: Long = appointmentId
        protected set
    var listener: MsgListener2? = listener
        private set

    /**
     * Registering here means onMessage can be invoked for messages that arrive before connect is
     * called.
     */
    init {
        msgChannel.addHandler(this)
    }

    open fun getLogTag(): String = "AMSDKWSMessage_Base"

    protected fun setAppointmentId2(appointmentId: Long) {
        this.appointmentId = appointmentId
    }

    val msgChannel2: MsgChannel
            get() = msgChannel

    override
    /**
     * Connects first and then registers this handler again, so the handler is present even if it
     * was removed by an earlier disconnect.
     */
    fun connect() {
        msgChannel.connect()
        msgChannel.addHandler(this)
    }

    override fun getMsgChannel(): MsgChannel = msgChannel

    override
    fun setListener(listener: MsgListener2?) {
        this.listener = listener
    }

    override fun disconnect() {
        SdkLogger.info(getLogTag()) {
            "disconnect"
        }
        // The handler is removed before the channel is told to disconnect, so this object stops
        // being the channel's registered handler before the connection is torn down.
        msgChannel.removeHandler(this)
        msgChannel.disconnect()
    }

    /**
     * Prefers message.data and falls back to message.body as the payload. The meeting_control and
     * meeting_label topics pass the message through unchanged to onWsMessage, custom_command goes
     * to onEvent, and any other topic is parsed as a StatusEventBody and dispatched by event id.
     */
    override fun onMessage(type: String, message: AMSDKWSMessageResponse, from: String) {
        val data = message.data ?: message.body
        try {
            SdkLogger.debug(getLogTag()) { "receive raw from:$from" + "  message:$data" }
            when (message.topic) {
                "meeting_control" -> handleMeetingControl(message)
                "meeting_label" -> {
                    // A separate try keeps a listener exception from being logged as a malformed
                    // message by the outer catch.
                    try {
                        listener?.onWsMessage(message)
                    } catch (e: Exception) {
                        SdkLogger.warn(getLogTag(), e) { "handleTopicMessage failed, $data" }
                    }
                }

                "custom_command" -> {
                    SdkLogger.debug(getLogTag()) { "handle custom command: " + JSON.toJSONString(message) }
                    handleCustomCommand(message)
                }

                else -> {
                    // fastjson returns null for a null or empty payload, in which case the message
                    // is silently ignored.
                    val statusEventBody = JSON.parseObject(data, StatusEventBody::class.java)
                    if (statusEventBody != null) {
                        // An inner topic of connect is handed to the live manager and skips state
                        // extraction entirely.
                        if (statusEventBody.topic == "connect") {
                            MeetingNetwork.meetingManager2?.liveManager?.handleLiveMessage(message)
                            return
                        }
                        // The already-parsed body is passed so extractState does not parse the
                        // payload a second time; a missing inner body drops the message.
                        val res = extractState(null, statusEventBody) ?: return
                        dispatchStatusEvent(res, message)
                    }
                }
            }
        } catch (e: Exception) {
            // Parse failures and exceptions from the status handlers and listener callbacks in the
            // other branches end here and are logged with the payload.
            e.printStackTrace()
            SdkLogger.error(getLogTag(), e) {
                "Wrong format msg:$data"
            }
        }
    }

    private fun handleCustomCommand(message: AMSDKWSMessageResponse) {
        val messageId= message.messageId
        // Custom commands without a messageId are dropped without a callback.
        if (messageId != null) {
            listener?.onEvent(messageId, message.body)
        }
    }

    /**
     * Issues two independent requests on the same channel: business gather status and meeting
     * settings. Each reply string is forwarded as-is to the meeting manager, and the error
     * callbacks take no action.
     */
    fun syncBizStatus() {
        SdkLogger.debug(getLogTag()) { "syncBizStatus" }
        msgChannel.send(AMSDKChannelMsgBody("meeting_status", "businessgatherstatus", null), object : MsgCallback {
            override fun onMessage(message: String?) {
                MeetingNetwork.meetingManager2?.updateBizStatus(message)
            }

            override fun onEventMessage(errCode: String, errMsg: String) {

            }
        })

        msgChannel.send(AMSDKChannelMsgBody("meeting_control", "getsetting", null), object : MsgCallback {
            override fun onMessage(message: String?) {
                MeetingNetwork.meetingManager2?.remoteConfigManager?.updateConfigs(message)
            }

            override fun onEventMessage(errCode: String, errMsg: String) {

            }
        })
    }


    /**
     * Accepts either a raw JSON string or an already-parsed StatusEventBody; when the body is
     * given, data is ignored. Returns null if parsing yields nothing or the inner body is absent.
     * Otherwise it fills memberListItems and roomListItems on the returned response in place,
     * parsing each raw item string and keeping it in originalJsonStr. Items that parse to null are
     * dropped, so a memberList of three strings with one parsing to null gives two
     * memberListItems.
     */
    private fun extractState(data: String?, statusEventBody: StatusEventBody?): AMSDKStateResponse? {
        val body = if (statusEventBody == null) {
            JSON.parseObject(data, StatusEventBody::class.java)
        } else {
            statusEventBody
        } ?: return null

        return (body.body ?: return null).apply {
            memberList?.let { itemList ->
                memberListItems = itemList.mapNotNull { item ->
                    JSON.parseObject(item, AMSDKUserState::class.java)?.apply { originalJsonStr = item }
                }
            }
            roomList?.let { itemList ->
                roomListItems = itemList.mapNotNull { item ->
                    JSON.parseObject(item, AMSDKUserState::class.java)?.apply { originalJsonStr = item }
                }
            }
        }
    }

    /**
     * Forwards meeting control messages without parsing; listener failures are logged as warnings
     * and not rethrown.
     */
    private fun handleMeetingControl(message: AMSDKWSMessageResponse) {
        try {
            listener?.onWsMessage(message)
        } catch (e: Exception) {
            SdkLogger.warn(getLogTag(), e) { "handleTopicMessage failed, " + (message.body ?: message.data) }
        }
    }


    /**
     * Maps server event ids to handlers. Ids 3 and 4 are handled identically as mute updates, and
     * so are 8 and 9 as video mute updates. Live ids go to the live manager, and 200 and 201
     * re-parse the raw payload into chat and mute-request bodies. Any id not listed is offered to
     * the transcription manager and only logged as unhandled if that does not return true.
     */
    private fun dispatchStatusEvent(event: AMSDKStateResponse, message: AMSDKWSMessageResponse) {
        SdkLogger.debug(getLogTag()) { "onStatusEvent ${event.eventId} $event" }
        when (event.eventId) {
            0 -> notifyNormalEvent(AMSDKUserMsgType.RINGING, event)
            1 -> handleOnline(event)
            2 -> handleOffline(event)
            3 -> handleMuteStatus(event)
            4 -> handleMute(event)
            5 -> handleTalkingStart(event)
            6 -> handleTalkingStop(event)
            7 -> notifyNormalEvent(AMSDKUserMsgType.MAIN_SPEAKER_CHANGE, event)
            8 -> handleVmuteStatus(event)
            9 -> handleVmute(event)
            10 -> notifyNormalEvent(AMSDKUserMsgType.KICK, event)
            20 -> listener?.onUserMsg(
                    AMSDKUserMsgType.ADD_MEMBER,
                    buildUserMsgs(event)
            )
            21 -> listener?.onUserMsg(
                    AMSDKUserMsgType.REMOVE_MEMBER,
                    buildUserMsgs(event)
            )
            22 -> handleMemberList(event)
            200 -> {
                try {
                    // Exceptions here are printed and swallowed, so they do not reach onMessage's
                    // catch and are not logged through SdkLogger.
                    JSON.parseObject(message.data ?: message.body, AMSDKChatMsgEventBody::class.java)?.let {
                        it.body?.let { chatMsg ->
                            listener?.onChatMessage2(chatMsg)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            201 -> {
                try {
                    JSON.parseObject(message.data ?: message.body, AMSDKMuteRequestEventBody::class.java)?.let {
                        it.body?.let { muteRequest ->
                            listener?.onMuteRequest(muteRequest)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            101, 102, 103, 104, 106, 107 -> {
                MeetingNetwork.meetingManager2?.liveManager?.handleStateResponse(event, message)
            }
            25 -> {
                listener?.onReady()
            }
            else -> {
                if (MeetingNetwork.meetingManager2?.transcriptionManager?.dispatchMessage(event, message) == true) {
                    return
                }
                SdkLogger.warn(getLogTag()) { "unhandled event id" }
            }
        }
    }

    /**
     * On the first list the order is INIT with the users, then device states with isInit true,
     * then INIT_NOTIFY with the same users and the event, so the listener sees the roster before
     * device states and the notify after both. Later lists send CHECK_MEMBER_LIST and then device
     * states with isInit false, which also reports offline members.
     */
    private fun handleMemberList(event: AMSDKStateResponse) {
        val users = buildUserMsgs(event)
        if (initialized) {
            listener?.onUserMsg(
                    AMSDKUserMsgType.CHECK_MEMBER_LIST,
                    users,
                    event
            )
            addDevices(event.memberListItems, false)
            addDevices(event.roomListItems, false)

        } else {
            // The flag is set before any callback, so if a listener throws during the initial
            // load, the next list is still treated as an update.
            initialized = true
            listener?.onUserMsg(AMSDKUserMsgType.INIT, users)
            addDevices(event.memberListItems, true)
            addDevices(event.roomListItems, true)
            listener?.onUserMsg(
                    AMSDKUserMsgType.INIT_NOTIFY,
                    users,
                    event
            )
        }
    }

    /**
     * Video mute changes reuse the generic call-state mapping, so the message also carries the
     * member's audio, online and ringing flags.
     */
    private fun handleVmute(event: AMSDKStateResponse) {
        val deviceMsg = buildDeviceMsg(AMSDKDeviceMsgType.TYPE_VMUTE, event)
        applyCallState(event.callState, deviceMsg)
        listener?.onDeviceMsg(deviceMsg, false, event.eventDataTimeStamp)
    }

    private fun handleVmuteStatus(event: AMSDKStateResponse) {
        val deviceMsg = buildDeviceMsg(AMSDKDeviceMsgType.TYPE_VMUTE, event)
        applyCallState(event.callState, deviceMsg)
        listener?.onDeviceMsg(deviceMsg, false, event.eventDataTimeStamp)
    }

    /**
     * Fires even when the event has no memberUUID, in which case the listener receives an empty
     * list.
     */
    private fun notifyNormalEvent(type: AMSDKUserMsgType, event: AMSDKStateResponse) {
        listener?.run {
            SdkLogger.debug(getLogTag()) { "normal event ${type.toDesc()}" }
            onUserMsg(type, buildSelfUserMsg(event))
        }
    }

    /**
     * Talking updates set only isTalking and ignore the event's callState and timestamp, unlike
     * the mute and online handlers.
     */
    private fun handleTalkingStop(event: AMSDKStateResponse) {
        val deviceMsg = buildDeviceMsg(AMSDKDeviceMsgType.TYPE_TALKING, event)

        deviceMsg.isTalking = false
        listener?.onDeviceMsg(deviceMsg, false)

    }

    private fun handleTalkingStart(event: AMSDKStateResponse) {
        val deviceMsg = buildDeviceMsg(AMSDKDeviceMsgType.TYPE_TALKING, event)

        deviceMsg.isTalking = true
        listener?.onDeviceMsg(deviceMsg, false)
    }

    private fun handleMute(event: AMSDKStateResponse) {
        val deviceMsg = buildDeviceMsg(AMSDKDeviceMsgType.TYPE_MUTE, event)

        applyCallState(event.callState, deviceMsg)
        listener?.onDeviceMsg(deviceMsg, false, event.eventDataTimeStamp)
    }

    private fun handleMuteStatus(event: AMSDKStateResponse) {
        val deviceMsg = buildDeviceMsg(AMSDKDeviceMsgType.TYPE_MUTE, event)

        applyCallState(event.callState, deviceMsg)
        listener?.onDeviceMsg(deviceMsg, false, event.eventDataTimeStamp)
    }

    /**
     * Only updateMemberListInternal triggers work; any other function name, including null, is
     * ignored.
     */
    override fun sendMessage(function: String?) {
        when (function) {
            "updateMemberListInternal" -> {
                updateMemberList()
            }
        }

    }

    /**
     * Requests a member list with eventId 10001 for the current appointmentId. The reply is
     * reported as CHECK_MEMBER_LIST, but devices are added with isInit true, so only members with
     * online equal to 1 produce device messages, all as TYPE_ONLINE. It does not change the
     * initialized flag.
     */
    fun updateMemberList() {
        msgChannel.send(
                AMSDKChannelMsgBody(
                        topic = "meeting_status",
                        msgType = "memberlist",
                        content = json {
                            "eventId" with 10001
                            "appointmentId" with appointmentId
                        }),
                callback = object : MsgCallback {
                    override fun onMessage(message: String?) {
                        extractState(message, null)?.let {
                            listener?.onUserMsg(AMSDKUserMsgType.CHECK_MEMBER_LIST, buildUserMsgs(it))
                            addDevices(it.memberListItems, true)
                            addDevices(it.roomListItems, true)
                        }
                    }

                    override fun onEventMessage(errCode: String, errMsg: String) {

                    }
                })
    }

    /**
     * The device type comes from memberSource and the phone number from callNumber, unlike
     * addDevices which uses DEVICE_UNKNOWN and extensionPhone.
     */
    private fun buildDeviceMsg(type: AMSDKDeviceMsgType, event: AMSDKStateResponse): DeviceMsg {

        val deviceType = parseDeviceType(event.memberSource)
        val deviceId = event.memberUUID
        val deviceNo = event.callNumber
        return DeviceMsg(
                deviceMsgType = type,
                deviceType = deviceType,
                phoneNum = deviceNo,
                uuid = deviceId
        )
    }

    /**
     * Online and offline events both copy the full call state, so the online flag in the message
     * reflects callState, not the message type.
     */
    private fun handleOffline(event: AMSDKStateResponse) {

        val deviceMsg = buildDeviceMsg(AMSDKDeviceMsgType.TYPE_OFFLINE, event)
        applyCallState(event.callState, deviceMsg)
        listener?.onDeviceMsg(deviceMsg, false, event.eventDataTimeStamp)
    }

    private fun handleOnline(event: AMSDKStateResponse) {
        val deviceMsg = buildDeviceMsg(AMSDKDeviceMsgType.TYPE_ONLINE, event)

        applyCallState(event.callState, deviceMsg)
        listener?.onDeviceMsg(deviceMsg, false, event.eventDataTimeStamp)
    }

    /**
     * Each flag is true only when the server field equals exactly 1; 0, 2 or a missing value all
     * give false. A null callState leaves the DeviceMsg fields at the values they were constructed
     * with.
     */
    private fun applyCallState(callState: AMSDKCallState?, deviceMsg: DeviceMsg) {
        if (callState != null) {
            deviceMsg.run {
                hasVideo = 1 == callState.hasVideo
                isTalking = 1 == callState.talking
                mute = 1 == callState.mute
                vmute = 1 == callState.vmute
                isOnline = callState.online == 1
                // ringing 为1认为正在连接中
                ringing = callState.ringing == 1
                // cellphone maps to PSTN presence and extension maps to RTC presence.
                isPSTNOnline = callState.cellphone == 1
                isRTCOnline = callState.extension == 1
            }
        }
    }


    /**
     * Builds at most one user from the event's memberUUID; member and room types are fixed to
     * inner and normal whatever the event contains, and only ringing and newUUID come from the
     * payload.
     */
    private fun buildSelfUserMsg(event: AMSDKStateResponse): List<MeetingUser> {
        val users = ArrayList<MeetingUser>()
        val memberId = event.memberUUID
        if (memberId != null) {
            val newUUID = event.newUUID
            val memberSource = AMSDKMemberType.MEMBER_INNER
            val memberType = AMSDKMeetingRoomType.MEETING_NORMAL
            val ringing = event.callState?.ringing == 1
            val user = MeetingUser(
                    uuid = memberId,
                    memberType = memberSource,
                    roomType = memberType,
                    ringing = ringing,
                    newUUID = newUUID
            )
            SdkLogger.debug(getLogTag()) { "user msg is $user" }
            users.add(user)
        }
        return users
    }

    /**
     * Entries without a callState are always dropped. With isInit true only entries whose online
     * is 1 are kept, all as TYPE_ONLINE; with isInit false every entry with a callState is kept,
     * online 1 as TYPE_ONLINE and anything else as TYPE_OFFLINE. For example, online values 1 and
     * 0 yield one ONLINE message when isInit is true, and one ONLINE plus one OFFLINE when it is
     * false.
     */
    private fun addDevices(deviceList: List<AMSDKUserState>?, isInit: Boolean) {
        if (deviceList == null || deviceList.isEmpty()) {
            return
        }
        var deviceMsgType: AMSDKDeviceMsgType
        for (userInfo in deviceList) {
            if (userInfo.callState != null && (userInfo.callState?.online == 1 || !isInit)) {
                // In the init case the guard above already required online equal to 1, so
                // TYPE_ONLINE is correct without rechecking.
                deviceMsgType = if (isInit) {
                    AMSDKDeviceMsgType.TYPE_ONLINE
                } else if (userInfo.callState?.online == 1) {
                    AMSDKDeviceMsgType.TYPE_ONLINE
                } else {
                    AMSDKDeviceMsgType.TYPE_OFFLINE
                }
                SdkLogger.info(getLogTag()) { "add device, deviceMsgType:$deviceMsgType userInfo:$userInfo" }

                val deviceId = userInfo.memberUUID
                val deviceType = AMSDKInternalDeviceType.DEVICE_UNKNOWN
                val deviceNo = userInfo.extensionPhone
                val deviceMsg = DeviceMsg(
                        deviceMsgType = deviceMsgType,
                        deviceType = deviceType,
                        phoneNum = deviceNo,
                        uuid = deviceId)
                applyCallState(userInfo.callState, deviceMsg)

                listener?.onDeviceMsg(
                        deviceMsg,
                        isInit
                )
            } else {
                SdkLogger.debug(getLogTag()) { "add device and  drop userInfo: isInit:$isInit $userInfo" }
            }

        }

    }

    /**
     * Null or empty gives DEVICE_UNKNOWN; FreeSWITCH and MCU are matched ignoring case, so mcu
     * gives DEVICE_MCU; any other non-empty value falls through to DEVICE_SATURN.
     */
    private fun parseDeviceType(memberSource: String?): AMSDKInternalDeviceType {
        return when {
            TextUtils.isEmpty(memberSource) -> {
                AMSDKInternalDeviceType.DEVICE_UNKNOWN
            }
            "FreeSWITCH".equals(memberSource, true) -> {
                AMSDKInternalDeviceType.DEVICE_FREE_SWITCH
            }
            "MCU".equals(memberSource, true) -> {
                AMSDKInternalDeviceType.DEVICE_MCU
            }
            else -> {
                AMSDKInternalDeviceType.DEVICE_SATURN
            }
        }
    }

    /**
     * Member entries are added before room entries, each in list order; absent lists contribute
     * nothing.
     */
    private fun buildUserMsgs(event: AMSDKStateResponse): List<MeetingUser> = ArrayList<MeetingUser>().also {
        fillUserMsgs(event.memberListItems, it)
        fillUserMsgs(event.roomListItems, it)
    }

    /**
     * Entries without a memberUUID are skipped. memberType 1 is inner, 3 is outer, 2 is a meeting
     * room, and any other value keeps the MEMBER_OUTER default. Null phone numbers become empty
     * strings.
     */
    private fun fillUserMsgs(itemList: List<AMSDKUserState>?, users: MutableList<MeetingUser>?) {
        if (itemList == null || users == null) {
            return
        }
        for (userInfo in itemList) {
            userInfo.memberUUID?.let { memberId ->
                var memberSource = AMSDKMemberType.MEMBER_OUTER
                var memberType = AMSDKMeetingRoomType.MEETING_NORMAL

                var deviceId: String? = userInfo.roomId
                val member_type = userInfo.memberType
                when (member_type) {
                    1 -> memberSource = AMSDKMemberType.MEMBER_INNER
                    3 -> memberSource = AMSDKMemberType.MEMBER_OUTER
                    // For rooms, an empty roomId falls back to empId, and roomType 1 marks an MCU
                    // room while any other value is a normal room.
                    2 -> {
                        memberSource = AMSDKMemberType.MEMBER_MEETING_ROOM
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = userInfo.empId
                        }
                        memberType = if (userInfo.roomType == 1) {
                            AMSDKMeetingRoomType.MEETING_MCU
                        } else {
                            AMSDKMeetingRoomType.MEETING_NORMAL
                        }
                    }
                }
                users.add(
                        MeetingUser(
                                uuid = memberId,
                                memberType = memberSource,
                                roomType = memberType,
                                displayName = userInfo.displayName,
                                empId = userInfo.empId,
                                avatarUrl = userInfo.userAvatarUrl,
                                extensionPhone = userInfo.extensionPhone ?: "",
                                cellPhone = userInfo.cellphone ?: "",
                                email = userInfo.email,
                                screenCode = userInfo.screenCode,
                                deptName = userInfo.deptName,
                                deptNameSplit = userInfo.deptNameSplit,
                                jobDesc = userInfo.jobDesc,
                                roomId = deviceId,
                                originalJsonStr = userInfo.originalJsonStr,
                                masterFlag = userInfo.masterFlag,
                                createFlag = userInfo.creatorFlag,
                                privilege = userInfo.memberPrivilege,
                                callState = userInfo.callState,
                                isHidden = userInfo.isHide
                        )
                )
            }
        }
    }

    /**
     * Closing of the transport is reported to the listener as onFinished.
     */
    override fun onClose() {
        SdkLogger.info(getLogTag()) { "transport on connected" }
        listener?.onFinished()
    }

    override fun onError(errorMsg: String) {
        // Reports a conference socket-closed monitor event before passing the error text to the
        // listener.
        AMSDKMonitor.event("conference", "conferenceWssClosed", mapOf("level" to "info"))
        SdkLogger.info(getLogTag()) { "transport on on disconnect " + errorMsg }
        listener?.onText(errorMsg)
    }

    companion object
}
