/*
 * Keeps the meeting's member table, a concurrent map from uuid to MeetingMemberClient, and keeps
 * it current from three sources: member-list messages through handleUserMsg, device-state messages
 * through dispatchDeviceMessage, and MCU or screen-share media streams. Each change is applied to
 * the client object first and then reported to the registered AMSDKClientStatusChangeListener
 * instances, the first of which is an internal counter of online members. Timestamped device
 * messages can be discarded when they are not newer than the last member-list snapshot or than the
 * client's own recorded times. A main-looper Handler runs delayed work: the ringing timeout check
 * and a debounced member-list refresh for online users that still lack user info. setSelfIds
 * should run before member lists arrive so self matching works, and reset tears the state down.
 */
package taurus

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKClientStatusChangeListener
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import com.obravex.meeting.impl.AMSDKMemberType
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.manager.AMSDKMeetingManagerImpl
import com.obravex.meeting.impl.member.AMSDKDeviceMsgType
import com.obravex.meeting.impl.member.AMSDKInternalDeviceType
import com.obravex.meeting.impl.member.AMSDKMeetingDevice
import com.obravex.meeting.impl.member.AMSDKMeetingRoomType
import com.obravex.meeting.impl.member.AMSDKUser
import com.obravex.meeting.impl.member.AMSDKUserMsgType
import com.obravex.meeting.impl.status.AMSDKStateResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.properties.Delegates

/**
 * Clients passed in existClients are copied into the map and each is reconnect()ed. If
 * selfMemberUuid is given and not among them, a placeholder publisher client with no user info is
 * stored under it.
 */
class MemberManager(
    private val meetingManager: AMSDKMeetingManagerImpl,
    selfMemberUuid: String?,
    existClients: Map<String, MeetingMemberClient>?
) {
    companion object {
        private const val LOG_TAG = "AMSDKMemberManager"
        /**
         * Ringing timeout in milliseconds (60 s). It is used both as the delay of each check
         * message and as the age an entry must reach in handleCheckRinging.
         */
        private const val RINGING_TIMEOUT = 60000L
        /**
         * Handler message codes. 101 runs the ringing check, and 102 asks the message bridge for a
         * fresh member list.
         */
        private const val MSG_CHECK_RINGING = 101
        private const val MSG_CHECK_UPDATE_MEMBER_LIST = 102
    }

    /**
     * When false, shouldDrop returns false at once, so every device message is applied. Each
     * assignment is logged with the new value.
     */
    internal var openStateDropStrategy by Delegates.observable(true) { _, _, newValue ->
        SdkLogger.info(tag = LOG_TAG) { "update message drop strategy, openStateDropStrategy:$newValue" }
    }
    /**
     * Compared by isSelf and by buildClient to decide which client is the local publisher. reset
     * sets it to an empty string rather than null.
     */
    var selfMemberUuid = selfMemberUuid
        private set
    /**
     * selfRoomId and selfUserId come from setSelfIds and drive matchesSelf. activeUuid starts as
     * selfUserId and is replaced by buildClient when a member matches self.
     */
    private var selfRoomId: String? = null
    private var selfUserId: String? = null
    private var activeUuid: String? = null

    /**
     * Set after the first INIT message is applied. isInitialized also requires a non-empty map, so
     * an INIT with no valid members can be applied again.
     */
    @Volatile
    private var initialized = false

    /**
     * The one client currently flagged isMainSpeaker. On a change the previous one is unflagged
     * before the new one is set.
     */
    private var mainSpeaker: MeetingMemberClient? = null

    /**
     * When the map is empty the live map itself is returned. Otherwise a HashMap snapshot is
     * returned that does not follow later changes.
     */
    val clientMap: Map<String, MeetingMemberClient>
        get() = if (clients.isEmpty()) clients else HashMap(clients)

    /**
     * A new list on every read, so callers may modify it without touching the map.
     */
    val clientList: MutableList<AMSDKMeetingClient>
        get() {
            return ArrayList<AMSDKMeetingClient>(clients.values)
        }

    /**
     * The local list shadows the field name, so this.clients is needed to reach the map. Only
     * clients whose isOnline is true at the time of the read are copied.
     */
    val onlineClients: MutableList<AMSDKMeetingClient>
        get() {
            var clients: MutableList<AMSDKMeetingClient> = ArrayList<AMSDKMeetingClient>()
            for (client in this.clients.values) {
                if (client.isOnline) {
                    clients.add(client)
                }
            }

            return clients
        }

    /**
     * Keyed by member uuid, and also by stream id for MCU and screen-share clients, so one member
     * can appear under several keys.
     */
    private val clients = ConcurrentHashMap<String, MeetingMemberClient>()
    /**
     * Copy-on-write lets every dispatch loop iterate safely while listeners are added. Because the
     * listener is not copied per event, a listener added during a loop is not called in that loop.
     */
    private val listeners: MutableList<AMSDKClientStatusChangeListener> = CopyOnWriteArrayList()
    /**
     * Guards compound updates to clients and the listener dispatch that follows them.
     * isInitialized synchronizes on the manager instance instead.
     */
    private val lock = Any()
    /**
     * Registered in init before any other listener, so it sees each event first. reset clears it
     * together with all the others.
     */
    private val countListener = OnlineCountListener()
    /**
     * Time at which the last member-list refresh message was handled. dispatchDeviceMessage uses
     * it for its 500 ms check.
     */
    private var lastMessageTime = 0L

    // time to check memberList update message
    @Volatile
    private var memberListTimeStamp = 0L

    // drop strategy
    private val dropMsgTypes = arrayListOf<AMSDKDeviceMsgType>(
        AMSDKDeviceMsgType.TYPE_ONLINE,
        AMSDKDeviceMsgType.TYPE_OFFLINE,
        AMSDKDeviceMsgType.TYPE_MUTE,
        AMSDKDeviceMsgType.TYPE_VMUTE,
    )

    /**
     * Uuids that have already caused a refresh request. Entries are removed only by reset, so each
     * uuid triggers at most one request until then.
     */
    private val pendingUuids = ArrayList<String>()
    /**
     * Uuid mapped to the wall-clock time at which ringing started. An entry means a timeout check
     * is pending for that member.
     */
    private val ringingMap: HashMap<String, Long> by lazy { HashMap() }
    /**
     * Bound to the main looper, so both checks run on the main thread. Every message is reported
     * as handled by returning true.
     */
    val handler: Handler by lazy {
        Handler(
            Looper.getMainLooper(),
            Handler.Callback { msg ->
                if (msg.what == MSG_CHECK_RINGING) {
                    handleCheckRinging()
                } else if (msg.what == MSG_CHECK_UPDATE_MEMBER_LIST) {
                    // A refresh that fires after the meeting is left does nothing, and
                    // lastMessageTime is not updated.
                    if (!meetingManager.isMeetingJoined) {
                        return@Callback true
                    }
                    // Recorded before the request so dispatchDeviceMessage can suppress a second
                    // request within 500 ms. The request is only sent when the bridge is a
                    // WsMessageBase.
                    lastMessageTime = System.currentTimeMillis()
                    val msgBridge = meetingManager.clientMessageBridge
                    (msgBridge as? WsMessageBase)?.let {
                        it.updateMemberList()
                    }
                }
                true
            },
        )
    }

    val activeClient: AMSDKMeetingClient?
        get() {
            return getClient(activeUuid)
        }

    val selfMember: AMSDKMeetingClient?
        get() {
            return getClient(selfMemberUuid)
        }

    val screenShareStreamId: String?
        get() = _screenShareStreamId

    private var _screenShareStreamId: String? = null

    /**
     * The counting listener is added before existing clients are copied, and no events are sent
     * for them here.
     */
    init {
        addListener(countListener)
        if (existClients != null) {
            clients.putAll(existClients)
            clients.forEach {
                it.value.reconnect()
            }
        }
        // An existing entry for the self uuid is kept as is. A placeholder is stored only when
        // none is present.
        if (selfMemberUuid != null) {
            if (!clients.containsKey(selfMemberUuid)) {
                val selfClient = MeetingClientImpl(meetingManager.hashCode(), null, true)
                selfClient.rawUuid = selfMemberUuid
                clients[selfMemberUuid] = selfClient
            }
        }
    }

    /**
     * Listeners are cleared at once, so no listener hears about the removals.
     */
    fun reset() {
        this.selfMemberUuid = ""
        // Render views are removed and the map is cleared later, on the main thread. Until that
        // runs, getClient still finds the old clients even though handler messages, pending uuids
        // and listeners are already gone.
        MainThreadScheduler.post {
            for ((uuid, client) in clients) {
                client.removeAllRenderView()
            }
            synchronized(lock) {
                clients.clear()
            }
        }
        handler.removeCallbacksAndMessages(null)
        synchronized(pendingUuids) {
            pendingUuids.clear()
        }
        listeners.clear()
    }

    /**
     * Outside the meeting only user ids count. Inside, a user-id comparison decides when both ids
     * are present, and otherwise room ids are compared. Example: selfUserId "u1", userId null,
     * selfRoomId and roomId both "r1" gives true inside and false outside.
     */
    private fun matchesSelf(roomId: String?, userId: String?): Boolean {
        return if (meetingManager.innerStatus.isOutside()) {
            !TextUtils.isEmpty(selfUserId) && !TextUtils.isEmpty(userId) && TextUtils.equals(
                userId,
                selfUserId
            )

        } else {
            if (!TextUtils.isEmpty(selfUserId) && !TextUtils.isEmpty(userId)) {
                return TextUtils.equals(userId, selfUserId)
            }
            !TextUtils.isEmpty(selfRoomId) && !TextUtils.isEmpty(roomId) && TextUtils.equals(
                roomId,
                selfRoomId
            )
        }
    }

    /**
     * Sends STATUS_VIDEO for the client to all listeners while holding lock, without changing any
     * state.
     */
    fun notifyVideoChange(client: AMSDKMeetingClient) {
        synchronized(lock) {
            for (l in listeners) {
                l.onClientStatusChange(client, AMSDKStatusEvent.STATUS_VIDEO)
            }
        }
    }

    /**
     * member selfUuid
     */
    fun setSelfIds(selfRoomId: String?, selfUserId: String?) {
        this.selfRoomId = selfRoomId
        this.selfUserId = selfUserId
        // Self starts as the active client until a member list identifies the self client by uuid.
        activeUuid = selfUserId
    }

    fun addListener(userStateChangeListener: AMSDKClientStatusChangeListener) {
        listeners.add(userStateChangeListener)
    }

    /**
     * A non-zero current count is delivered at once, so a late caller does not wait for the next
     * change.
     */
    fun setCountCallback(callback: IntListener?) {
        countListener.setCallback(callback)
    }

    @Synchronized
    fun isInitialized(): Boolean {
        // Synchronized on the instance, not on lock. The map size can change meanwhile, since
        // addClients holds only lock.
        SdkLogger.debug(tag = LOG_TAG) { "check is init userNum:${clients.size}" }
        return clients.size > 0 && initialized
    }

    private fun isListEmpty(list: MutableList<*>?): Boolean {
        return list == null || list.isEmpty()
    }

    /**
     * The caller, addClients, already holds lock. A known uuid is updated in place and the same
     * instance is returned, so the caller's list can mix new and updated clients. An unknown uuid
     * creates a client that is a publisher only when the uuid equals selfMemberUuid.
     */
    private fun buildClient(userMsg: MeetingUser): AMSDKMeetingClient {
        val userInfo =
            AMSDKUser(
                userMsg.uuid,
                userMsg.displayName,
                userMsg.empId,
                userMsg.memberType,
                userMsg.roomType,
                userMsg.screenCode,
                userMsg.roomId,
                userMsg.extensionPhone,
                userMsg.cellPhone,
                userMsg.deptName,
                userMsg.deptNameSplit,
                userMsg.jobDesc,
                userMsg.avatarUrl,
                userMsg.originalJsonStr,
                userMsg.email
            )
        val existing = getClient(userMsg.uuid)
        val matchSelf = matchesSelf(userInfo.userId, userMsg.uuid)
        SdkLogger.debug(tag = LOG_TAG) {
            "add member new:${existing == null} $userInfo $userMsg"
        }
        // On this path the user info, permission, active uuid, isRinging, recording flag and user
        // message are refreshed. The publisher flag is left unchanged.
        if (existing != null) {
            existing.setUser(userInfo)
            userMsg.privilege?.let {
                meetingManager.hostManager.updateClientPermission(userMsg.uuid, it)
            }
            if (matchSelf) {
                activeUuid = existing.uuid
            }
            userMsg.isHidden?.let {
                existing.isRinging = it
            }
            existing.setRecording(matchSelf)
            existing.setUserMsg(userMsg)
            return existing
        }
        val isPublisher =
            TextUtils.equals(this.selfMemberUuid, userMsg.uuid)
        val client = MeetingClientImpl(meetingManager.hashCode(), userInfo, isPublisher)
        client.setRecording(matchSelf)
        client.setUserMsg(userMsg)
        userMsg.isHidden?.let {
            client.isRinging = it
        }
        if (matchSelf) {
            activeUuid = client.uuid
        }
        // The client becomes visible to getClient only here, after its user info and message are
        // set.
        clients[userMsg.uuid] = client
        userMsg.privilege?.let {
            meetingManager.hostManager.updateClientPermission(userMsg.uuid, it)
        }
        return client
    }

    /**
     * Returns the clients built or updated, in input order, and an empty list for empty input.
     * Entries with an empty uuid are skipped. Ringing members also go through handleRinging while
     * lock is still held.
     */
    private fun addClients(userMsgList: MutableList<MeetingUser>): MutableList<AMSDKMeetingClient> {
        val addList = ArrayList<AMSDKMeetingClient>()
        if (isListEmpty(userMsgList)) {
            SdkLogger.debug(tag = LOG_TAG) { "add member failed , user msg list is null" }
            return addList
        }
        synchronized(lock) {
            for (userMsg in userMsgList) {
                if (userMsg.uuid.isEmpty()) {
                    SdkLogger.error(tag = LOG_TAG) { "add member failed, user msg is null" }
                    continue
                }
                val client = buildClient(userMsg)
                addList.add(client)
                if (userMsg.isRinging()) {
                    handleRinging(userMsg)
                }
            }
        }
        return addList
    }

    /**
     * Clients are removed under lock, but the loop stops at the first publisher. Example: [a,
     * self, b] removes a and self, leaves b, and dispatches leave-room, so no EVENT_REMOVE reaches
     * listeners even for a.
     */
    private fun removeClients(userMsgList: MutableList<MeetingUser>) {
        if (isListEmpty(userMsgList)) {
            SdkLogger.debug(tag = LOG_TAG) { "remove member failed , user msg list is null" }
            return
        }
        val removesList = ArrayList<MeetingMemberClient>()
        var needLeaveMeeting = false
        synchronized(lock) {
            for (userMsg in userMsgList) {
                if (userMsg.uuid.isEmpty()) {
                    SdkLogger.error(tag = LOG_TAG) { "add member failed, user msg is null" }
                    continue
                }
                // Unknown uuids are skipped, so a repeated removal reports nothing for that
                // member.
                val client = clients.remove(userMsg.uuid) ?: continue
                removesList.add(client)
                if (client.isPublisher) {
                    needLeaveMeeting = true
                    break
                }
            }
        }
        // Listeners run outside lock. removesList may be empty when none of the uuids were known,
        // and listeners still receive it.
        if (needLeaveMeeting) {
            this.meetingManager.dispatchLeaveRoom(
                "105",
                null,
                "user has been removed"
            )
        } else {
            for (l in listeners) {
                l.onClientListChange(removesList, AMSDKClientListEvent.EVENT_REMOVE)
            }
        }
    }

    /**
     * A null uuid gives null and never reaches the map lookup.
     */
    fun getClient(uuid: String?): MeetingMemberClient? {
        return if (uuid == null) null else clients[uuid]
    }

    /**
     * Returns everything after the first seven characters, and an empty string for empty input. A
     * non-empty id shorter than seven characters makes substring throw.
     */
    fun uuidFromFeedId(feedId: String): String {
        return if (TextUtils.isEmpty(feedId)) "" else feedId.substring(7)
    }

    /**
     * Has no empty check, so the id must have at least seven characters.
     */
    private fun getClientByFeedId(feedId: String): MeetingMemberClient? {
        return getClient(feedId.substring(7))
    }

    /**
     * Filters the whole map before taking the first match. With several matches, which one is
     * returned follows the map's iteration order, which ConcurrentHashMap does not define.
     */
    fun findClient(predicate: (AMSDKMeetingClient) -> Boolean): AMSDKMeetingClient? {
        val filtered = clients.filter { predicate(it.value) }
        return filtered.values.firstOrNull()
    }

    /**
     * Looks up the uuid minus its last character, so "abc1" finds the client stored under "abc".
     * Null or empty gives null.
     */
    fun getClientByPrefix(uuid: String?): MeetingMemberClient? {
        return if (uuid.isNullOrEmpty()) null else clients[uuid.substring(0, uuid.length - 1)]
    }

    /**
     * The client is told to leaveMeeting but stays in the map. Losing the publisher dispatches
     * leave-room. Any other client is reported with STATUS_ONLINE outside lock.
     */
    private fun removeClient(uuid: String?) {
        val client: MeetingMemberClient?
        synchronized(lock) {
            client = getClient(uuid)
            if (client != null) {
                client.leaveMeeting()
            }
        }
        client?.let {
            if (it.isPublisher) {
                meetingManager.dispatchLeaveRoom(
                    "103",
                    null,
                    "user has been removed"
                )
            } else {
                for (l in listeners) {
                    l.onClientStatusChange(it, AMSDKStatusEvent.STATUS_ONLINE)
                }
            }
        }
    }

    /**
     * The client is looked up before lock is taken, and returning inside synchronized releases
     * lock. With needDispatchEvent, STATUS_ONLINE is sent. Without it, STATUS_RINGING is sent only
     * if the client was ringing before the update. lastOnline is used only for logging.
     */
    private fun handleOnlineDevice(deviceMsg: DeviceMsg, needDispatchEvent: Boolean) {
        val client = getClient(deviceMsg.uuid)
        SdkLogger.info(tag = LOG_TAG) { "add user device ${client?.name} device msg $deviceMsg" }
        synchronized(lock) {
            if (client == null) {
                SdkLogger.warn(tag = LOG_TAG) { "add user device but user can't find uuid is ${deviceMsg.uuid}" }
                return
            }
            val lastOnline = client.isOnline
            client.setDeviceMsg(deviceMsg)
            SdkLogger.debug(tag = LOG_TAG) { "add user device ${client.name} $lastOnline ${client.isOnline} " }
            val lastRinging = client.isRinging
            client.isTalking = false
            if (needDispatchEvent) {
                for (l in listeners) {
                    l.onClientStatusChange(client, AMSDKStatusEvent.STATUS_ONLINE)
                }
            } else if (lastRinging) {
                for (l in listeners) {
                    l.onClientStatusChange(client, AMSDKStatusEvent.STATUS_RINGING)
                }
            }
        }
    }

    /**
     * STATUS_ONLINE is sent only when applying the message changes isOnline. Otherwise
     * STATUS_RINGING is sent if the client was ringing, and otherwise nothing is sent. Example: a
     * client that is still online through another device stays online, so no online event is sent.
     */
    private fun removeDevice(deviceMsg: DeviceMsg) {
        SdkLogger.info(tag = LOG_TAG) { "remove user device ${deviceMsg.uuid} device msg $deviceMsg" }
        synchronized(lock) {
            val client = clients[deviceMsg.uuid] ?: return
            SdkLogger.debug(tag = LOG_TAG) { "current use state is $client" }
            val lastOnline = client.isOnline
            val lastRinging = client.isRinging
            client.setDeviceMsg(deviceMsg)
            client.isTalking = false
            if (lastOnline != client.isOnline) {
                for (l in listeners) {
                    l.onClientStatusChange(client, AMSDKStatusEvent.STATUS_ONLINE)
                }
            } else if (lastRinging) {
                for (l in listeners) {
                    l.onClientStatusChange(client, AMSDKStatusEvent.STATUS_RINGING)
                }
            } else {
                SdkLogger.warn(tag = LOG_TAG) { "skip online event while remove user device, last:$lastOnline online:${client.isOnline} lastRing:$lastRinging" }
            }
        }
    }

    /**
     * Applies the message and resets isTalking under lock. The given event is sent only when
     * needDispatchEvent is true. An unknown uuid is logged and ignored.
     */
    private fun updateDeviceStatus(
        deviceMsg: DeviceMsg,
        event: AMSDKStatusEvent,
        needDispatchEvent: Boolean
    ) {
        SdkLogger.debug(tag = LOG_TAG) { "update user device msg $deviceMsg" }
        synchronized(lock) {
            val client = getClient(deviceMsg.uuid)
            if (client != null) {
                client.setDeviceMsg(deviceMsg)
                client.isTalking = false
                SdkLogger.debug(tag = LOG_TAG) { "update user device completed: $client" }
                if (needDispatchEvent) {
                    for (l in listeners) {
                        l.onClientStatusChange(client, event)
                    }
                }
            } else {
                SdkLogger.debug(tag = LOG_TAG) { "update user device failed, get client is empty" }
            }
        }
    }

    /**
     * True only for a known, non-empty uuid whose client reports the MCU room type.
     */
    fun isMcu(uuid: String?): Boolean {
        val empty = TextUtils.isEmpty(uuid)
        if (empty) {
            return false
        }
        val client = getClient(uuid)
        return client != null && client.getMeetingRoomType() == AMSDKMeetingRoomType.MEETING_MCU
    }

    fun isSelf(uuid: String?): Boolean {
        return TextUtils.equals(this.selfMemberUuid, uuid)
    }

    /**
     * update group action message timeStamp
     */
    private fun updateMemberListTimeStamp(timeStamp: Long?) {
        // Null and non-positive stamps are ignored. Any positive value replaces the stored one,
        // even a smaller one.
        if (timeStamp != null && timeStamp > 0) {
            memberListTimeStamp = timeStamp
            SdkLogger.debug(tag = LOG_TAG) {"update message drop strategy with memberList timeStamp:$timeStamp"}
        }
    }

    /**
     * check need drop device status message,
     * @return true need drop, false not need drop
     */
    private fun shouldDrop(
        client: AMSDKMeetingClient?,
        type: AMSDKDeviceMsgType,
        timeStamp: Long
    ): Boolean {
        // 1. check strategy open
        if (!openStateDropStrategy) {
            return false
        }
        // 2. check timeStamp
        if (timeStamp <= 0L) {
            // Messages without a stamp, such as the default -1 from dispatchDeviceMessage, are
            // never dropped.
            return false
        }
        // 3. check type need drop
        if (!dropMsgTypes.contains(type)) {
            return false
        }
        // compare with memberList message
        if (timeStamp <= this.memberListTimeStamp) {
            // Example: with the last snapshot at 1000, a mute stamped 900 or 1000 is dropped,
            // while 1001 goes on to the per-client check.
            SdkLogger.debug(tag = LOG_TAG) { "check message drop strategy, timeStamp is later than last memberList message, type:$type, lastMemberList:$memberListTimeStamp" }
            return true
        }
        // compare with local
        val clientImpl = client as? MeetingClientImpl
        // A null client or one that is not a MeetingClientImpl cannot carry per-client times, so
        // the message is kept.
        if (clientImpl == null) {
            SdkLogger.debug(tag = LOG_TAG) { "check message drop strategy, client is null" }
            return false
        }
        val uuid = clientImpl.uuid
        when (type) {
            AMSDKDeviceMsgType.TYPE_MUTE -> {
                // The message is dropped when the client's shouldApplyDeviceMsg reports true.
                // Otherwise its stamp is recorded, so later messages compare against it. The
                // recording happens inside this check, before the message is applied.
                if (clientImpl.shouldApplyDeviceMsg(type, timeStamp)) {
                    SdkLogger.debug(tag = LOG_TAG) { "check message drop strategy with client($uuid) aMute message, $timeStamp, drop" }
                    return true
                }
                clientImpl.setMuteTime(timeStamp)
            }
            AMSDKDeviceMsgType.TYPE_VMUTE -> {
                if (clientImpl.shouldApplyDeviceMsg(type, timeStamp)) {
                    SdkLogger.debug(tag = LOG_TAG) { "check message drop strategy with client($uuid) vMute message, $timeStamp, drop" }
                    return true
                }
                clientImpl.setVideoMuteTime(timeStamp)
            }
            // Online and offline share one recorded time, so an online stamp also governs later
            // offline messages and the reverse.
            AMSDKDeviceMsgType.TYPE_ONLINE, AMSDKDeviceMsgType.TYPE_OFFLINE -> {
                if (clientImpl.shouldApplyDeviceMsg(type, timeStamp)) {
                    SdkLogger.debug(tag = LOG_TAG) { "check message drop strategy with client($uuid) online message, $timeStamp, drop" }
                    return true
                }
                clientImpl.setOfflineTime(timeStamp)
            }
            else -> {
                return false
            }
        }
        return false
    }

    // Publisher 和 Remote 使用两种更新策略
    private fun updateStream(client: MeetingMemberClient?, stream: AMRTCMediaStream?) {
        // For the publisher a null stream is ignored, so its local stream survives. For a remote
        // client a null stream clears the current one.
        if (client?.isPublisher == true) {
            if (stream != null) {
                client.setMediaStream(stream)
            }
        } else {
            client?.setMediaStream(stream)
        }
    }

    /**
     * Keyed by the stream id. The client is then fed a synthetic online message followed by a
     * stream-ready message, both unstamped so they are never dropped. Online comes first, so the
     * client is marked online before the stream is attached.
     */
    fun addMcuClient(mediaStream: AMRTCMediaStream): MeetingMemberClient {
        var client = getClient(mediaStream.streamId)
        if (client == null) {
            client = MeetingClientImpl(
                meetingManager.hashCode(),
                mediaStream,
                isSelf(mediaStream.streamId),
                true,
                false
            )
            clients[mediaStream.streamId] = client
        }
        dispatchDeviceMessage(
            DeviceMsg(
                deviceMsgType = AMSDKDeviceMsgType.TYPE_ONLINE,
                deviceType = AMSDKInternalDeviceType.DEVICE_MCU,
                isOnline = true,
                uuid = mediaStream.streamId,
                streamReady = false,
                isTalking = false,
            ),
            mediaStream,
        )
        dispatchDeviceMessage(
            DeviceMsg(
                deviceMsgType = AMSDKDeviceMsgType.TYPE_STREAM_READY,
                deviceType = AMSDKInternalDeviceType.DEVICE_MCU,
                isOnline = true,
                uuid = mediaStream.streamId,
                streamReady = true,
                isTalking = false,
            ),
            mediaStream,
        )
        return client
    }

    /**
     * No lock is taken. Listeners get STATUS_ONLINE for a client that is already out of the map,
     * and an unknown stream id returns null without notifying.
     */
    fun removeMcuClient(mediaStream: AMRTCMediaStream): MeetingMemberClient? {
        val client = clients.remove(mediaStream.streamId)
        if (client != null) {
            for (l in listeners) {
                l.onClientStatusChange(client, AMSDKStatusEvent.STATUS_ONLINE)
            }
        }
        return client
    }

    /**
     * The monitor action is sent even when no client matches.
     */
    fun onScreenShareStop(mediaStream: AMRTCMediaStream): MeetingMemberClient? {
        val client = getClient(mediaStream.streamId)
        AMSDKMonitor.action(
            "conference",
            "remoteScreenShareStop",
            mapOf(
                "level" to "info",
                "shareMemberUuid" to (client?.uuid ?: mediaStream.streamId),
            )
        )
        if (client == null) {
            SdkLogger.warn(tag = LOG_TAG) { "onScreenShareStop, but not find related client" }
        } else {
            // Cleared without comparing against the stream being stopped.
            _screenShareStreamId = null
            client.setMediaStream(null)
            // Listeners are notified before the client is removed, so a getClient call made during
            // the callback still finds it.
            client.reconnect()
            for (l in listeners) {
                l.onClientStatusChange(client, AMSDKStatusEvent.STATUS_ONLINE)
            }
            clients.remove(client.uuid)
        }
        return client
    }

    /**
     * The screen-share client is stored under the stream id, separately from its owner. It copies
     * the owner's publisher flag and user info, or uses false and no user when the owner is
     * unknown. An existing entry is reused with the new stream instead.
     */
    fun onScreenShareStart(mediaStream: AMRTCMediaStream): MeetingMemberClient {
        // the screen share stream id carries the owner's uuid after a prefix
        val ownerClient = getClientByFeedId(mediaStream.streamId)
        val isPublisher = ownerClient?.isPublisher ?: false
        var client = getClient(mediaStream.streamId)
        AMSDKMonitor.action(
            "conference",
            "remoteScreenShareStart",
            mapOf(
                "level" to "info",
                "shareMemberUuid" to ownerClient?.uuid,
            )
        )
        // Set before the client exists, so it is recorded even when the owner lookup fails.
        _screenShareStreamId = mediaStream.streamId
        if (client == null) {
            client = MeetingClientImpl(meetingManager.hashCode(), mediaStream, isPublisher, false, true)
            val user = ownerClient?.getUser()
            if (user != null) {
                client.setUser(user)
            }
            // The arguments are the owner's user id and the stream id, in that order.
            client.setRecording(matchesSelf(user?.userId, mediaStream.streamId))
            clients[mediaStream.streamId] = client
            client.setScreenShare(true)
            for (l in listeners) {
                l.onClientStatusChange(client, AMSDKStatusEvent.STATUS_ONLINE)
            }
        } else {
            client.setScreenShare(true)
            client.setMediaStream(mediaStream)
            for (l in listeners) {
                l.onClientStatusChange(client, AMSDKStatusEvent.STATUS_ONLINE)
            }
        }
        return client
    }

    /**
     * The client is looked up once, before any change. With the default timestamp of -1,
     * shouldDrop never discards the message.
     */
    fun dispatchDeviceMessage(
        message: DeviceMsg,
        stream: AMRTCMediaStream?,
        needDispatchEvent: Boolean = true,
        timeStamp: Long = -1,
    ) {
        val client = getClient(message.uuid)
        when (message.deviceMsgType) {
            AMSDKDeviceMsgType.TYPE_ONLINE -> {
                // 1. check should drop or not
                if (shouldDrop(client, message.deviceMsgType, timeStamp)) {
                    return
                }
                // 2. notify other module first
                handleOnlineDevice(message, needDispatchEvent)
                // 3. update stream if need
                if (stream != null) {
                    // Called after handleOnlineDevice, so the device state is set before the
                    // stream. For an unknown uuid nothing happens.
                    updateStream(client, stream)
                }
                // Clients with non-empty user info need no refresh.
                if (client?.getUser()?.isEmpty() == false) {
                    return
                }
                if (client?.clientType == AMSDKClientType.TYPE_USER) {
                    SdkLogger.info(tag = LOG_TAG) { "client user info invalidate, try update member list when receive online event" }
                    val currTime = System.currentTimeMillis()
                    // A new request is skipped when the last refresh ran under 500 ms ago and
                    // another is already queued.
                    if (currTime - lastMessageTime <= 500L && handler.hasMessages(
                            MSG_CHECK_UPDATE_MEMBER_LIST
                        )
                    ) {
                        return
                    }
                    // A uuid already in pendingUuids never triggers another refresh until reset.
                    if (pendingUuids.contains(client.uuid)) {
                        return
                    }
                    synchronized(pendingUuids) {
                        pendingUuids.add(client.uuid)
                    }
                    // Removing and re-sending restarts the 500 ms delay, so online events for
                    // several uuids in quick succession collapse into one request after the last
                    // of them.
                    handler.removeMessages(MSG_CHECK_UPDATE_MEMBER_LIST)
                    handler.sendEmptyMessageDelayed(
                        MSG_CHECK_UPDATE_MEMBER_LIST,
                        500L
                    )
                }
            }
            AMSDKDeviceMsgType.TYPE_OFFLINE -> {
                if (shouldDrop(client, message.deviceMsgType, timeStamp)) {
                    return
                }
                // The local publisher never goes offline through a device message.
                if (client?.isPublisher == true) {
                    SdkLogger.warn(tag = LOG_TAG) { "skip publisher offline event" }
                    return
                }
                // While screen audio is shared on this stream, the offline message only updates
                // state and reports STATUS_ONLINE. The client keeps its stream.
                if (AMSDKMeetingDevice.isSharingScreenAudio(stream?.streamId)) {
                    updateDeviceStatus(
                        message,
                        AMSDKStatusEvent.STATUS_ONLINE,
                        needDispatchEvent
                    )
                    return
                }
                // The device is removed first, then the stream is cleared even for clients that
                // stay online through another device.
                removeDevice(message)
                client?.setMediaStream(null)
            }
            AMSDKDeviceMsgType.TYPE_MUTE -> {
                if (shouldDrop(client, message.deviceMsgType, timeStamp)) {
                    return
                }
                updateDeviceStatus(message, AMSDKStatusEvent.STATUS_AUDIO, needDispatchEvent)
            }
            AMSDKDeviceMsgType.TYPE_VMUTE -> {
                if (shouldDrop(client, message.deviceMsgType, timeStamp)) {
                    return
                }
                updateDeviceStatus(message, AMSDKStatusEvent.STATUS_VIDEO, needDispatchEvent)
            }
            // Ringing and talking messages skip the drop check and are always applied.
            AMSDKDeviceMsgType.TYPE_RINGING ->
                updateDeviceStatus(message, AMSDKStatusEvent.STATUS_RINGING, needDispatchEvent)
            AMSDKDeviceMsgType.TYPE_TALKING ->
                updateDeviceStatus(message, AMSDKStatusEvent.STATUS_TALKING, needDispatchEvent)
            AMSDKDeviceMsgType.TYPE_STREAM_READY -> {
                // The status event is sent before the stream is attached, so listeners see
                // stream-ready while the client may still hold its old stream.
                updateDeviceStatus(message, AMSDKStatusEvent.STATUS_STREAM_READY, needDispatchEvent)
                SdkLogger.info(tag = LOG_TAG) { "setMediaStream: ${message.uuid}" }
                updateStream(client, stream)
            }
            AMSDKDeviceMsgType.TYPE_NETWORK_QUALITY -> {
                // Only weak networks are sent to the monitor, but every quality message updates
                // state.
                if (message.netStatus == AMSDKNetworkStatus.WEAK) {
                    AMSDKMonitor.event("conference", "weakNet", mapOf(
                        "level" to "info",
                        "eventUserName" to client?.name,
                        "eventUserUuid" to client?.uuid,
                        "netStatus" to message.netStatus.toString(),
                        "networkQuality" to message.networkQuality.ordinal.toString(),
                    ))
                }
                updateDeviceStatus(message, AMSDKStatusEvent.STATUS_NETWORK_QUALITY, needDispatchEvent)
            }
            else -> {}
        }
    }

    fun handleUserMsg(
        action: AMSDKUserMsgType,
        userMsgs: MutableList<MeetingUser>,
        response: AMSDKStateResponse?,
    ) {
        when (action) {
            // The snapshot stamp is recorded on every INIT. Clients are added only the first time,
            // and no listener event is sent. INIT_NOTIFY sends it.
            AMSDKUserMsgType.INIT -> {
                updateMemberListTimeStamp(response?.eventDataTimeStamp)
                if (!isInitialized()) {
                    this.addClients(userMsgs)
                    initialized = true
                    SdkLogger.info(tag = LOG_TAG) { "membermanager init" }
                }
            }
            // Sends a fresh snapshot of all clients. The counting listener counts the online ones
            // here without calling its callback.
            AMSDKUserMsgType.INIT_NOTIFY -> {
                for (l in listeners) {
                    l.onClientListChange(clientList, AMSDKClientListEvent.EVENT_INIT)
                }
            }

            // A new uuid, or a known user client whose user info is null or empty, goes through
            // addClients. No listener event is sent for these additions.
            AMSDKUserMsgType.CHECK_MEMBER_LIST -> {
                updateMemberListTimeStamp(response?.eventDataTimeStamp)
                val addList: MutableList<MeetingUser> = ArrayList<MeetingUser>()
                for (userMsg in userMsgs) {
                    if (!clients.containsKey(userMsg.uuid)) {
                        addList.add(userMsg)
                        continue
                    }
                    val client = clients[userMsg.uuid]
                    // users without valid info are refreshed through 'addClients'
                    if (client != null && client.getUser()?.isEmpty() != false &&
                        client.clientType == AMSDKClientType.TYPE_USER
                    ) {
                        addList.add(userMsg)
                    }
                    // Permissions and the hidden flag are applied for known uuids. New uuids get
                    // them later in buildClient.
                    userMsg.privilege?.let {
                        meetingManager.hostManager.updateClientPermission(userMsg.uuid, it)
                    }
                    userMsg.isHidden?.let {
                        client?.isRinging = it
                    }
                }
                if (addList.isNotEmpty()) {
                    SdkLogger.debug(tag = LOG_TAG) { "check and add member list, $addList" }
                    addClients(addList)
                }

            }
            // The added list can include existing clients that were only updated, and they are
            // reported as EVENT_ADD as well.
            AMSDKUserMsgType.ADD_MEMBER -> {
                SdkLogger.info(tag = LOG_TAG) { "ADD_MEMBER $userMsgs" }
                val addList = addClients(userMsgs)
                if (addList.isNotEmpty()) {
                    for (l in listeners) {
                        l.onClientListChange(addList, AMSDKClientListEvent.EVENT_ADD)
                    }
                }
            }

            AMSDKUserMsgType.REMOVE_MEMBER -> {
                removeClients(userMsgs)
            }

            // Kicked clients leave the meeting but stay in the map.
            AMSDKUserMsgType.KICK -> {
                for (userMsg in userMsgs) {
                    removeClient(userMsg.uuid)
                }
            }

            AMSDKUserMsgType.RINGING -> {
                for (userMsg in userMsgs) {
                    handleRinging(userMsg)
                }
            }

            // Only the first message's newUUID is used. An unknown uuid leaves the current main
            // speaker unchanged.
            AMSDKUserMsgType.MAIN_SPEAKER_CHANGE -> {
                if (userMsgs.isNotEmpty()) {
                    val client = getClient(userMsgs.first().newUUID)
                    if (client != null) {
                        mainSpeaker?.isMainSpeaker = false
                        client.isMainSpeaker = true
                        mainSpeaker = client
                        for (l in listeners) {
                            l.onClientStatusChange(client, AMSDKStatusEvent.STATUS_MAIN_SPEAKER)
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * A member not yet tracked starts ringing, and one whose ringing is false stops being tracked.
     * In both cases STATUS_RINGING is sent again at the end, so starting produces two ringing
     * events, one from startRinging and one here.
     */
    private fun handleRinging(userMsg: MeetingUser) {
        synchronized(lock) {
            val client = getClient(userMsg.uuid)
            if (client != null) {
                if (userMsg.isRinging()) {
                    if (!ringingMap.containsKey(userMsg.uuid)) {
                        startRinging(client)
                    }
                } else {
                    ringingMap.remove(client.uuid)
                }
                // Set after startRinging, so this value replaces the one startRinging wrote.
                client.isTalking = userMsg.isRinging()
                for (l in listeners) {
                    l.onClientStatusChange(client, AMSDKStatusEvent.STATUS_RINGING)
                }
            }
        }
    }

    /**
     * Each call posts its own delayed check 60 s later, and earlier pending checks are not
     * removed.
     */
    fun startRinging(realClient: MeetingMemberClient) {
        realClient.isTalking = true
        synchronized(lock) {
            for (l in listeners) {
                l.onClientStatusChange(realClient, AMSDKStatusEvent.STATUS_RINGING)
            }
        }
            // Written outside lock. handleCheckRinging reads the map on the main thread.
            ringingMap[realClient.uuid] = System.currentTimeMillis()
            handler.sendEmptyMessageDelayed(MSG_CHECK_RINGING, RINGING_TIMEOUT)
    }

    fun stopRinging(client: MeetingMemberClient) {
        // A client that is not ringing is left as is, and no event is sent.
        if (!client.isRinging) {
            return
        }
        client.isTalking = false
        synchronized(lock) {
            for (l in listeners) {
                l.onClientStatusChange(client, AMSDKStatusEvent.STATUS_RINGING)
            }
        }
        ringingMap.remove(client.uuid)
    }

    /**
     * 定时检查振铃是否超时
     */
    private fun handleCheckRinging() {
        // Example: an entry started at t=0 is collected by a check at t=60000, since 60000 - 0 >=
        // 60000. Younger entries stay, because their own startRinging already posted a later
        // check.
        val current = System.currentTimeMillis()
        val checkList = mutableMapOf<String, Long>()
        for ((key, value) in ringingMap) {
            if (current - value >= RINGING_TIMEOUT) {
                checkList[key] = value
            }
        }
        // Timed-out offline members are fed back as synthetic RINGING messages with ringing false.
        // handleRinging then drops their entries and sends STATUS_RINGING.
        val userList: MutableList<MeetingUser> = ArrayList<MeetingUser>()
        for ((key, value) in checkList) {
            val client = getClient(key)
            if (client == null) {
                // A missing or online client is dropped from ringingMap without a stop message.
                // The other entries are still checked.
                ringingMap.remove(key)
                continue
            } else {
                if (client.isOnline) {
                    ringingMap.remove(key)
                    continue
                }
                userList.add(
                    MeetingUser(
                        uuid = key,
                        memberType = AMSDKMemberType.MEMBER_INNER,
                        roomType = AMSDKMeetingRoomType.MEETING_NORMAL,
                        ringing = false
                    )
                )
            }
        }
        if (userList.isNotEmpty()) {
            handleUserMsg(
                AMSDKUserMsgType.RINGING,
                userList,
                null
            )
        }
    }

    /**
     * Counts distinct online uuids of user and meeting-room clients, skipping hidden ones. The
     * uuid list keeps repeated online events from counting a member twice.
     */
    private class OnlineCountListener : AMSDKClientStatusChangeListener {
        private var onlineCount = 0
        private var callback: IntListener? = null
        private val onlineUuids = ArrayList<String>()

        /**
         * A zero count is not replayed, so a new callback first hears of the count on the next
         * change.
         */
        fun setCallback(callback: IntListener?) {
            this.callback = callback
            if (onlineCount != 0) {
                this.callback?.onChanged(onlineCount)
            }
        }

        /**
         * Only EVENT_INIT is counted, and its callback is not called. Added and removed members
         * are counted only through later STATUS_ONLINE events.
         */
        override fun onClientListChange(
            list: List<AMSDKMeetingClient>,
            event: AMSDKClientListEvent
        ) {
            if (event == AMSDKClientListEvent.EVENT_INIT) {
                for (client in list) {
                    if (client.isOnline) {
                        updateOnlineCount(client, false)
                    }
                }
            }
        }

        /**
         * Example: uuid "a" online raises the count from 0 to 1, a second online event for "a"
         * keeps it at 1, and "a" offline lowers it to 0. The callback runs only when hasChanged is
         * true.
         */
        private fun updateOnlineCount(client: AMSDKMeetingClient, hasChanged: Boolean) {
            if (client.clientType == AMSDKClientType.TYPE_MEETING_ROOM ||
                client.clientType == AMSDKClientType.TYPE_USER
            ) {
                // A hidden client is neither added nor removed, so if it becomes hidden while
                // counted, it stays in the count.
                if (client.isHidden) {
                    return
                }
                if (client.isOnline) {
                    if (!onlineUuids.contains(client.uuid)) {
                        onlineUuids.add(client.uuid)
                        onlineCount++
                    }
                } else {
                    if (onlineUuids.remove(client.uuid)) {
                        onlineCount--
                    }
                }
                if (hasChanged) {
                    this.callback?.onChanged(onlineCount)
                }
            }
        }

        /**
         * Only STATUS_ONLINE changes the count, and each such event reports it, even when the
         * count is unchanged.
         */
        override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
            if (event != AMSDKStatusEvent.STATUS_ONLINE) {
                return
            }
            updateOnlineCount(client, true)
        }
    }
}
