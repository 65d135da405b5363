/*
 * Represents one meeting participant: a user, an MCU feed or a screen share. Server call-state and
 * device messages are merged into a private StreamStatus, and the query methods combine those
 * flags with the kind flags (publisher, mcuFeed, screenShare), the attached media stream and the
 * meeting manager. The manager is looked up by hash code on every call. Mute, video, call and
 * hangup actions are forwarded to that manager, and render canvases are remembered so they can be
 * replayed onto whatever stream is attached later. reconnect drops the stream and resets the
 * status but keeps the canvases.
 */
package taurus

import android.text.TextUtils
import com.obravex.mediasdk.render.AMRTCRenderView
import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKNetworkQuality
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.render.AMSDKVideoCanvas
import com.obravex.meeting.impl.AMSDKMemberType
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKDeviceMsgType
import com.obravex.meeting.impl.member.AMSDKInternalDeviceType
import com.obravex.meeting.impl.member.AMSDKMeetingRoomType
import com.obravex.meeting.impl.member.AMSDKUser
import com.obravex.meeting.impl.status.AMSDKCallState
import java.util.LinkedList

/**
 * The constructor is private, so instances come only from the two secondary constructors. Each
 * passes its isSelf argument as publisher and decides whether uuid comes from the user or from the
 * stream id.
 */
class MeetingClientImpl private constructor(
        private val managerHashCode: Int,
        private var user: AMSDKUser?,
        private val publisher: Boolean,
        private val mcuFeed: Boolean,
        private var screenShare: Boolean
) : MeetingMemberClient {

    private var mediaStream: AMRTCMediaStream? = null
    /**
     * Every presence, mute and decoding flag the getters read lives here. reconnect wipes it all
     * at once.
     */
    private val status = StreamStatus()
    /**
     * Only MCU feeds use this. addDevice sets it once and removeDevice sets it back to 0.
     */
    private var joinTime: Long = 0
    /**
     * rtcOnline and pstnOnline change only when a device message carries a non-null value for
     * them.
     */
    private var rtcOnline: Boolean = false
    private var pstnOnline: Boolean = false
    /**
     * Written by setScreenShare. While false, isVideoOn and isVideoStreamEnabled both return false
     * whatever the other flags say.
     */
    private var renderEnabled = true

    /**
     * Guarded by synchronizing on the list itself. It survives stream swaps, so setMediaStream can
     * attach every remembered canvas to the new stream.
     */
    private val renderViews: LinkedList<AMSDKVideoCanvas> = LinkedList()
    private var uuid:String? = null

    private var extraData: Any? = null

    /**
     * videoMuteTime, muteTime and offlineTime are exclusive upper bounds for shouldApplyDeviceMsg.
     * At their default of 0 the range 1 until 0 is empty, so no message of that type is accepted.
     */
    private var videoMuteTime: Long = 0

    fun setVideoMuteTime(videoMuteTimeNew: Long) {
        videoMuteTime = videoMuteTimeNew
    }

    private var muteTime: Long = 0
    fun setMuteTime(muteTimeNew:Long) {
        this.muteTime = muteTimeNew
    }

    private var offlineTime: Long = 0
    fun setOfflineTime(offlineTimeNew:Long) {
        offlineTime = offlineTimeNew
    }

    /**
     * Timestamp of the last corrective request sent by syncVideoStatus. It limits those requests
     * to one per 5000 ms.
     */
    private var lastSyncTime: Long = 0


    /**
     * Exposes the nullable uuid, while getUuid maps null to an empty string.
     */
    var rawUuid: String?
        get() = uuid
        set(value) {
            uuid = value
        }

    /**
     * uuid is copied from the user. With a null user it stays null.
     */
    constructor(managerHashCode: Int, user: AMSDKUser?, isSelf: Boolean) : this(managerHashCode, user, isSelf, false, false) {
        uuid = user?.uuid
    }

    /**
     * The init block runs before this body, and setMediaStream runs before uuid is assigned. Its
     * debug line therefore prints a null uuid.
     */
    constructor(managerHashCode: Int, mediaStream: AMRTCMediaStream?, isSelf: Boolean, isMcuFeed: Boolean, isScreenShare: Boolean) : this(managerHashCode, null as AMSDKUser?, isSelf, isMcuFeed, isScreenShare) {
        setMediaStream(mediaStream)
        uuid = mediaStream?.streamId
    }

    /**
     * Runs before either secondary constructor body, so a publisher starts with status.online
     * true. isOnline still ignores this flag for MCU and screen-share clients.
     */
    init {
        if (publisher) {
            status.online = true
        }
    }

    // 时间戳在 [1, 记录时间) 之间时返回 true
    fun shouldApplyDeviceMsg(msgType: AMSDKDeviceMsgType, time: Long): Boolean {
        // Example: with videoMuteTime 1000, a TYPE_VMUTE message at 999 is applied, while one at
        // 1000 or at 0 is not. TYPE_ONLINE and TYPE_OFFLINE are both checked against offlineTime.
        // Every other type returns false.
        return when (msgType) {
            AMSDKDeviceMsgType.TYPE_VMUTE -> time in 1 until videoMuteTime
            AMSDKDeviceMsgType.TYPE_MUTE -> time in 1 until muteTime
            AMSDKDeviceMsgType.TYPE_OFFLINE -> time in 1 until offlineTime
            AMSDKDeviceMsgType.TYPE_ONLINE -> time in 1 until offlineTime
            else -> false
        }
    }

    override fun isPublisher(): Boolean {
        return publisher
    }

    override fun hasSmallStream(): Boolean {
        // With no stream attached this reports true.
        return mediaStream?.supportSmallStream() ?: true
    }

    override fun setUser(user: AMSDKUser) {
        this.user = user

    }

    override fun getStream(): AMRTCMediaStream? {
        return mediaStream
    }

    /**
     * A previous, different stream is stopped and paused before the swap. Then each remembered
     * canvas is played on the new stream, and video is resumed only if decoding was marked
     * resumed. Passing null detaches the stream but keeps the canvas list.
     */
    override fun setMediaStream(mediaStream: AMRTCMediaStream?) {
        SdkLogger.debug("AMSDKMeetingClient") {
            "user(${rawUuid} ${getName()}, ${getUserId()} ${hashCode()}, publisher:${publisher}) setMediaStream new(${mediaStream == null}) last(${this.mediaStream == null})"
        }
        val oldStream = this.mediaStream

        // The comparison uses equals. Setting the same stream again skips the stop and pause but
        // still replays every canvas.
        if ((oldStream != null) && oldStream != mediaStream) {
            oldStream.stopAllPlayView()
            oldStream.pauseVideo()
        }

        this.mediaStream = mediaStream
        if (mediaStream != null) {
            // The loop runs over a copy taken under the lock, so it doesn't hold the lock while
            // addRenderView calls into the stream.
            for (canvas in synchronized(renderViews) { renderViews.toList() }) {
                addRenderView(canvas)
            }
        }

        if (status.decodingResumed) {
            this.mediaStream?.resumeVideo()
        }
    }

    override fun isSharing(): Boolean {
        return status.streamActive
    }

    override fun setStreamReady(isReady: Boolean) {
        status.streamActive = isReady
    }

    override fun setScreenShare(isShare: Boolean) {
        renderEnabled = isShare
    }

    override fun getUser(): AMSDKUser? {
        return user
    }

    /**
     * The branch order decides ties. A stream client built with both isMcuFeed and isScreenShare
     * true reports TYPE_MCU.
     */
    override fun getClientType(): AMSDKClientType {
        return when {
            mcuFeed -> AMSDKClientType.TYPE_MCU
            screenShare -> AMSDKClientType.TYPE_SCREEN_SHARE
            user?.memberType === AMSDKMemberType.MEMBER_MEETING_ROOM -> AMSDKClientType.TYPE_MEETING_ROOM
            else -> AMSDKClientType.TYPE_USER
        }
    }

    override fun setRecording(isRecording: Boolean) {
        status.recording = isRecording
    }

    override fun isCreator(): Boolean {
        return status.creator
    }

    override fun isMaster(): Boolean {
        return status.creator
    }

    /**
     * A publisher counts as decoding from decodingResumed alone. Remote clients also need
     * streamActive, which setStreamReady writes.
     */
    override fun streamDecoding(): Boolean {
        return if (publisher) {
            status.decodingResumed
        } else {
            status.streamActive && status.decodingResumed
        }
    }

    override fun isHost(): Boolean {
        // Returns false when the manager can't be found or its host feature is off.
        val manager = MeetingNetwork.findManagerByHash(managerHashCode)
        return manager != null && manager.isHostEnabled && manager.hostManager.isHostClient(getUuid())
    }

    override fun isRinging(): Boolean {
        return status.ringing
    }

    /**
     * Writes the ringing flag, not talking. An online client always ends with ringing false, and
     * an offline one takes the passed value.
     */
    override fun setTalking(talking: Boolean) {
        if (isOnline()) {
            status.ringing = false
        } else {
            status.ringing = talking
        }
    }

    /**
     * MCU and screen-share clients count as online exactly when a stream is attached. Every other
     * client uses the status flag.
     */
    override fun isOnline(): Boolean {
        return if (mcuFeed || screenShare) {
            mediaStream != null
        } else {
            status.online
        }
    }

    override fun isHidden(): Boolean {
        return status.hidden
    }

    /**
     * onlineVideo status
     *
     * @return boolean
     */
    override fun isVideoOn(): Boolean {
        // The checks run in order. Example: a remote user with videoEnabled and renderEnabled
        // true, whose manager supports video and who has no videoMute, is on. If the manager
        // lookup fails, the same user reads as off.
        return if (!status.videoEnabled) {
            false
        } else if (publisher) {
            status.videoEnabled
        } else if(!renderEnabled){
            false
        } else if (screenShare || mcuFeed) {
            //为{@link AMSDKMeetingClient}对象则认为是视频打开状态，对于屏幕共享没有音视频这么一说
            mediaStream != null
        } else {
            val manager = MeetingNetwork.findManagerByHash(managerHashCode)
            manager != null && manager.isSupportVideo() && !status.videoMute
        }
    }

    override fun isTalking(): Boolean {
        return isAudioOn() && status.talking
    }
    /**
     * video mute status
     *
     * @return boolean
     */
    override fun isVideoMuted(): Boolean {
        // ret starts true, so an MCU or share client without a stream reads as muted. For a
        // publisher this reduces to the inverse of isVideoOn.
        var ret = true
        if (publisher) {
            SdkLogger.debug("AMSDKMeetingClient"){"publisher isVideoMute ${!isVideoOn()}"}
            ret = !isVideoOn()
        } else if (!screenShare && !mcuFeed) {
            ret = status.videoMute
        } else if (mediaStream != null) {
            ret = false
        }
        return ret
    }

    override fun isAudioOn(): Boolean {
        return !status.mute
    }

    /**
     * Unlike isVideoOn, this ignores videoEnabled and the manager's video support.
     */
    override fun isVideoStreamEnabled(): Boolean {
        if (!renderEnabled) {
            return false
        }
        return if (screenShare || mcuFeed) {
            mediaStream != null
        }  else {
            !status.videoMute
        }
    }

    /**
     * Publishers, MCU and share clients are ready once a stream is attached. Remote users depend
     * on TYPE_STREAM_READY messages.
     */
    override fun isStreamReady(): Boolean {
        return if (screenShare || mcuFeed || publisher) {
            mediaStream != null
        } else {
            status.streamReady
        }
    }

    override fun isPSTNOnline(): Boolean {
        return pstnOnline
    }

    override fun isRTCOnline(): Boolean {
        return rtcOnline
    }

    override fun getJoinTime(): Long {
        return joinTime
    }

    override fun getUuid(): String {
        return uuid ?: ""
    }

    override fun getUserId(): String? {
        return user?.userId
    }

    override fun getMeetingRoomType(): AMSDKMeetingRoomType {
        return user?.roomType ?: AMSDKMeetingRoomType.MEETING_NORMAL
    }

    override fun getNetworkQuality(): AMSDKNetworkQuality {
        return status.networkQuality
    }

    /**
     * An offline client always reports DISCONNECT, whatever network status was stored last.
     */
    override fun getNetworkStatus(): AMSDKNetworkStatus {
        return if (isOnline()) {
            status.networkStatus
        } else {
            AMSDKNetworkStatus.DISCONNECT
        }
    }

    /**
     * Supplies the "deviceType" attribute. A missing user or an unlisted device type yields
     * "UNKNOWN".
     */
    private fun getDeviceTypeName(): String {
        val deviceType = user?.firstDeviceType()
        SdkLogger.debug("AMSDKMeetingClient") { "getMeetingDeviceType ${getName()} ----$deviceType" }
        return when (deviceType) {
            AMSDKInternalDeviceType.DEVICE_FREE_SWITCH -> "FREESWITCH"
            AMSDKInternalDeviceType.DEVICE_MCU -> "MCU"
            AMSDKInternalDeviceType.DEVICE_SATURN -> "SATURN"
            else -> "UNKNOWN"
        }
    }

    override fun setAudioMuted(isBandMute: Boolean) {
        status.mute = isBandMute
    }

    override fun isMainSpeaker(): Boolean {
        return status.mainSpeaker
    }

    override fun setMainSpeaker(mainSpeaker: Boolean) {
        status.mainSpeaker = mainSpeaker
    }

    /** The raised hand is the main-speaker flag: the member manager moves it on MAIN_SPEAKER_CHANGE. */
    override fun setHandUp(handUp: Boolean) = setMainSpeaker(handUp)

    /**
     * 打开&关闭视频流
     *
     * @param enable  true:打开 false:关闭
     * @param callBack
     */
    override fun enableVideo(enable: Boolean, callBack: AMSDKActionCallBack?) {
        // Only the publisher path tells the manager's innerStatus to skip the default audio/video
        // sync, before the shared action runs with the "user" operation tag.
        if (publisher) {
            val manager = MeetingNetwork.findManagerByHash(managerHashCode)
            manager?.innerStatus?.setSkipDefaultAVSync(true)
        }

        setSpeakingAsync(enable, "user", callBack)
    }

    /**
     * Local state changes only when manager.enableVideo returns true; otherwise the callback is
     * never invoked. On success a publisher also sends a video mute with the inverted flag and
     * hands the callback on, while a remote client gets onSuccess posted to the main thread.
     * decodingResumed follows enable only if the resume or pause call succeeded, or for a
     * publisher. Without a stream it is left unchanged.
     */
    override fun setSpeakingAsync(enable: Boolean, operation: String, callBack: AMSDKActionCallBack?) {
        val manager = MeetingNetwork.findManagerByHash(managerHashCode)
        if (manager != null) {
            SdkLogger.debug("AMSDKMeetingClient") { "action enableVideo ${getName()} ${getUuid()}  $enable " }
            if (manager.enableVideo(this@MeetingClientImpl, operation, enable)) {
                status.videoEnabled = enable
                if (isPublisher()) {
                    setVideoMuteAsync(!enable, operation, callBack)
                } else {
                    MainThreadScheduler.scheduleOnMain { callBack?.onSuccess() }
                }
                mediaStream?.let {
                    val result = if (enable) {
                        it.resumeVideo()
                    } else {
                        it.pauseVideo()
                    }
                    if (result || isPublisher()) {
                        status.decodingResumed = enable
                    }
                } ?: SdkLogger.warn("AMSDKMeetingClient") { "skip change decodingResumed status as mediaStream is null" }
            }
        } else {
            // Only this action reports a missing manager. The other actions return without calling
            // back.
            wrapCallBack(this, callBack)?.onFailed(AMSDKErrorCode.UNEXPECTED_STATUS.name, "get meeting manager failed")
        }
    }

    /**
     * 静音&取消静音自身音频流
     *
     * @param b        true : mute  false ：un mute
     * @param callBack
     */
    override fun muteAudio(b: Boolean, callBack: AMSDKActionCallBack?) {
        // Mirrors enableVideo: a publisher sets the skip-sync flag before the mute is sent with
        // the "user" tag.
        if (publisher) {
            val manager = MeetingNetwork.findManagerByHash(managerHashCode)
            manager?.innerStatus?.setSkipDefaultAVSync(true)
        }

        setAudioMuteAsync(b, "user", callBack)
    }

    override fun setAudioMuteAsync(b: Boolean, operation: String, callBack: AMSDKActionCallBack?) {
        SdkLogger.debug("AMSDKMeetingClient") { "action muteAudio " + getUserId() + "  " + b }
        val manager = MeetingNetwork.findManagerByHash(managerHashCode)
        if (manager != null) {
            manager.muteAudio(this@MeetingClientImpl, b, operation, wrapCallBack(this, callBack))
        }
    }

    /**
     * A publisher mutes itself directly under the "userAudioRequest" tag. For any other client the
     * manager is asked to request the mute.
     */
    override fun requestAudioMute(b: Boolean, callBack: AMSDKActionCallBack?) {
        SdkLogger.info("AMSDKMeetingClient") { "action requestAudioMute ${getUserId()}  $b" }
        if (publisher) {
            setAudioMuteAsync(b, "userAudioRequest", callBack)
        } else {
            val manager = MeetingNetwork.findManagerByHash(managerHashCode)
            if (manager != null) {
                manager.requestAudioMute(this@MeetingClientImpl, b,wrapCallBack(this, callBack))
            }
        }
    }

    /**
     * 静音&取消静音自身视频流
     *
     * @param b
     * @param callBack
     */
    override fun muteVideo(b: Boolean, callBack: AMSDKActionCallBack?) {
        setVideoMuteAsync(b, "user", callBack)
    }

    override fun setVideoMuteAsync(b: Boolean, operation: String, callBack: AMSDKActionCallBack?) {
        SdkLogger.debug("AMSDKMeetingClient") { "action muteVideo " + getUserId() + "  " + b }
        val manager = MeetingNetwork.findManagerByHash(managerHashCode)
        if (manager != null) {
            manager.muteVideo(this@MeetingClientImpl, b, operation, wrapCallBack(this, callBack))
        }
    }

    /**
     *
     * 呼叫人或者外部电话
     * @param type 呼叫类型
     * @param callBack 回调
     */
    override fun call(type: AMSDKCallType, callBack: AMSDKActionCallBack?) {
        SdkLogger.debug("AMSDKMeetingClient") { "action call " + getUserId() + " " }
        val manager = MeetingNetwork.findManagerByHash(managerHashCode)
        if (manager != null) {
            manager.call(this@MeetingClientImpl, type, wrapCallBack(this, callBack))
        }
    }

    /**
     * 挂断呼叫
     *
     * @param callBack 回调
     */
    override fun hangup(callBack: AMSDKActionCallBack?) {
        val manager = MeetingNetwork.findManagerByHash(managerHashCode)
        if (manager != null) {
            manager.hangUp(this@MeetingClientImpl, wrapCallBack(this, callBack))
        }
    }

    /**
     * 代理
     */
    private fun wrapCallBack(meetingClient: AMSDKMeetingClient, callBack: AMSDKActionCallBack?): AMSDKActionCallBack? {
        // A null callback stays null. Otherwise it is paired with this client in an
        // ExActionCallbackDelegate before the manager sees it.
        return if (callBack != null) ExActionCallbackDelegate(meetingClient, callBack) else callBack
    }

    // 添加要渲染的View
    override fun addRenderView(view: AMSDKVideoCanvas?) {
        // The canvas must be an AMRTCRenderView, or the cast throws. A duplicate is not stored
        // twice but is played again on the stream.
        if (view == null) {
            return
        }
        synchronized(renderViews) {
            if (!renderViews.contains(view)) {
                renderViews.add(view)
            }
        }
        mediaStream?.playWithView(view as AMRTCRenderView)
    }

    /**
     * Returns null rather than an empty list. The copy lets callers iterate without holding the
     * lock.
     */
    override fun getAllRenderViews(): List<AMSDKVideoCanvas>? {
        synchronized(renderViews) {
            return if (renderViews.isEmpty()) {
                null
            } else {
                renderViews.clone() as List<AMSDKVideoCanvas>
            }
        }
    }

    // 移除渲染View
    override fun removeRenderView(view: AMSDKVideoCanvas?) {
        synchronized(renderViews) {
            renderViews.remove(view)
        }
        mediaStream?.stopPlayWithView(view as AMRTCRenderView?)
    }

    // 移除所有渲染View
    override fun removeAllRenderView() {
        // The stream's views are stopped before the list is cleared, so a later setMediaStream has
        // nothing to replay.
        mediaStream?.stopAllPlayView()
        synchronized(renderViews) {
            renderViews.clear()
        }
    }

    /**
     * 获取属性
     *
     * @param key 属性key
     * @return 属性值
     */
    override fun getAttribute(key: String): String? {
        // The two stream keys return immediately, even when null, and never reach the user
        // fallback. Every other key, including unknown ones, falls back to user.getAttribute when
        // its value is null or empty. Example: "email" with an empty user email returns
        // user.getAttribute("email").
        var value: String? = null
        when (key) {
            "streamClientType" ->
                return mediaStream?.clientType()
            "streamClientName" ->
                return mediaStream?.display
            "deptName" ->
                value = user?.deptName
            "deptNameSplit" ->
                value = user?.deptNameSplit
            "cellPhone" ->
                value = user?.cellPhone
            "extensionPhone" ->
                value = user?.extensionPhone
            "email" ->
                value = user?.email
            "jobDesc" ->
                value = user?.jobDesc
            "userId" ->
                value = user?.userId
            "roomId" ->
                value = user?.roomId
            "avatarUrl" ->
                value = user?.avatarUrl
            "screenCode" ->
                value = user?.screenCode
            "isVideoMute" ->
                value = isVideoMuted().toString()
            "memberType" ->
                value = (user?.memberType ?: AMSDKMemberType.MEMBER_INNER).innerCode.toString()
            "roomType" -> {
                // With no user or room type, the normal meeting type's description is used. The
                // fallback then applies only if that description is empty.
                value = user?.roomType?.typeDec
                        ?: AMSDKMeetingRoomType.MEETING_NORMAL.typeDec
            }
            "deviceType" -> {
                value = getDeviceTypeName()
            }
            "streamUuid" -> {
                value = mediaStream?.streamId
            }
        }
        return if (TextUtils.isEmpty(value)) {
            user?.getAttribute(key)
        } else {
            value
        }
    }

    override fun setExtraData(extraData: Any?) {
        this.extraData = extraData
    }

    override fun getExtraData(): Any? {
        return extraData
    }

    /**
     * Stores into the hidden flag that isHidden reads. reset leaves this flag alone.
     */
    override fun setRinging(ringing: Boolean) {
        status.hidden = ringing
    }

    override fun setDeviceMsg(deviceMsg: DeviceMsg) {
        // Only real messages that allow other state to be updated carry the extra mute, talking
        // and network fields. Example: a simulated TYPE_MUTE changes only the mute flag.
        val doInner = !deviceMsg.simulateMsg && deviceMsg.updateOtherState

        when (deviceMsg.deviceMsgType) {
            // 设备上线
            AMSDKDeviceMsgType.TYPE_ONLINE -> {
                addDevice(deviceMsg)
            }
            // 设备下线
            AMSDKDeviceMsgType.TYPE_OFFLINE -> {
                removeDevice(deviceMsg)
            }
            // 说话状态变更
            AMSDKDeviceMsgType.TYPE_TALKING -> {
                status.talking = deviceMsg.isTalking
                if (doInner) {
                    status.mute = deviceMsg.mute
                    status.updateNetwork(deviceMsg.netStatus, deviceMsg.networkQuality)
                }
            }
            // 音频静音变更
            AMSDKDeviceMsgType.TYPE_MUTE -> {
                status.mute = deviceMsg.mute
                if (doInner) {
                    status.talking = deviceMsg.isTalking
                    status.updateNetwork(deviceMsg.netStatus, deviceMsg.networkQuality)
                }
            }
            // 视频静音变更
            AMSDKDeviceMsgType.TYPE_VMUTE -> {
                syncVideoStatus(deviceMsg)
                if (doInner) {
                    status.talking = deviceMsg.isTalking
                    status.mute = deviceMsg.mute
                    status.updateNetwork(deviceMsg.netStatus, deviceMsg.networkQuality)
                }
            }
            // 视频编码状态已经可以发送
            AMSDKDeviceMsgType.TYPE_STREAM_READY -> {
                status.streamReady = deviceMsg.streamReady
            }

            AMSDKDeviceMsgType.TYPE_NETWORK_QUALITY -> {
                status.updateNetwork(deviceMsg.netStatus, deviceMsg.networkQuality)
            }

            else -> {
            }
        }
        // Applied after the switch for every message type, including ones it ignores, but only
        // when the message carries a non-null value.
        deviceMsg.isPSTNOnline?.let {
            pstnOnline = it
        }
        deviceMsg.isRTCOnline?.let {
            rtcOnline = it
        }
    }

    override fun setUserMsg(userMsg: MeetingUser) {
        userMsg.callState?.let {
            // 在跟新状态的时候确认是否 online 信号
            val ix = publisher || it.online == 1
            status.updateFromCallState(it, ix)
        }
    }

    override fun leaveMeeting() {
        // Clears ringing and the user's status but keeps the stream, the canvases and the other
        // flags.
        status.ringing = false
        user?.resetStatus()
    }

    /**
     * 返回客户端名称
     * @return 若不是mcu，返回user.getName()，若为mcu，返回AMRTCMediaStream.getStreamId()
     */
    override fun getName(): String? {
        // An MCU feed is named by its stream id, which is null while no stream is attached.
        return if (mcuFeed) {
            mediaStream?.streamId
        } else {
            user?.name
        }
    }

    /**
     * The server's vmute is always stored. For a publisher's real message, equal vmute and
     * videoEnabled values mean server and local disagree. Example: videoEnabled true and vmute
     * true cause an unmute request, sent with no callback, at most once per 5000 ms and logged as
     * a monitor event.
     */
    private fun syncVideoStatus(deviceMsg: DeviceMsg) {
        status.videoMute = deviceMsg.vmute
        if (!deviceMsg.simulateMsg && publisher) {
            val joinServerStatus = status.videoEnabled
            val currentTime = System.currentTimeMillis()
            if (status.videoMute == joinServerStatus && currentTime - lastSyncTime > 5000) {
                lastSyncTime = currentTime
                AMSDKMonitor.event(
                    "conference",
                    "syncVideoStatus",
                    mapOf(
                        "level" to "info",
                        "reason" to "vmute status not match, server:${deviceMsg.vmute} local:$joinServerStatus"
                    )
                )
                setVideoMuteAsync(!joinServerStatus, "syncVideoStatus", null)
            }
        }
    }

    private fun removeDevice(deviceMsg: DeviceMsg) {
        // For MCU feeds only joinTime is cleared. Otherwise reconnect drops the stream and resets
        // every flag, the device is removed from the user, and online is then taken from the
        // message.
        if (mcuFeed) {
            joinTime = 0
            SdkLogger.debug("AMSDKMeetingClient") { "remove mcu meeting device skipped " }
            return
        }
        status.ringing = false
        reconnect()
        user?.handleDeviceType(deviceMsg.deviceType, false)
        status.online = deviceMsg.isOnline
        SdkLogger.debug("AMSDKMeetingClient") { "remove meeting device completed $this" }
    }

    private fun addDevice(deviceMsg: DeviceMsg) {
        // An MCU feed keeps its first join time. A simulated message only marks the client online.
        // A real one registers the device type with the user and copies the full presence state.
        if (mcuFeed) {
            if (joinTime == 0L) {
                joinTime = System.currentTimeMillis()
            }
            SdkLogger.debug("AMSDKMeetingClient") { "add mcu meeting device skipped " }
            return
        }
        if (deviceMsg.simulateMsg) {
            status.online = true
        } else {
            user?.handleDeviceType(deviceMsg.deviceType, true)
            status.setDeviceMsg(deviceMsg)
        }
    }

    override fun toString(): String {
        return "MeetingClient{" +
                "uuid:" + uuid +
                ", name:" + user?.name +
                " userId:" + getUserId() +
                " publisher:" + publisher +
                " status:" + status +
                " share:" + screenShare +
                " mcu:" + mcuFeed +
                " canvasAttach:" + renderViews.size +
                " stream:" + (mediaStream?.hashCode() ?: 0) +
                '}'.toString()
    }

    /**
     * Stops playback and drops the stream but keeps renderViews, so the next setMediaStream
     * replays them. Because reset clears decodingResumed, that new stream isn't resumed
     * automatically.
     */
    override fun reconnect() {
        SdkLogger.debug("AMSDKMeetingClient") {
            "resetStatus ${getUserId()}"
        }
        mediaStream?.stopAllPlayView()
        mediaStream = null
        status.reset()
    }

    /**
     * A plain holder of mutable flags. It does no locking of its own.
     */
    private class StreamStatus {
        var ringing: Boolean = false
        var mute: Boolean = false
        var videoMute: Boolean = false
        var online: Boolean = false
        var talking: Boolean = false
        var streamReady: Boolean = false
        private var hasVideo = false
        var decodingResumed = false
        var mainSpeaker = false
        var creator = false
        var recording = false
        var hidden = false
        var streamActive = false
        var networkStatus = AMSDKNetworkStatus.NORMAL
            private set
        var networkQuality = AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY
            private set
        var videoEnabled = true

        /**
         * Copies presence fields only. streamReady, network values and videoEnabled stay as they
         * were.
         */
        fun setDeviceMsg(onlineMsg: DeviceMsg) {
            mute = onlineMsg.mute
            videoMute = onlineMsg.vmute
            online = onlineMsg.isOnline
            ringing = onlineMsg.ringing
            talking = onlineMsg.isTalking
            hasVideo = onlineMsg.hasVideo
        }

        /**
         * Each integer flag is true only when it equals 1, and any other value gives false. online
         * is decided by the caller.
         */
        fun updateFromCallState(callState: AMSDKCallState, online: Boolean) {
            mute = callState.mute == 1
            videoMute = callState.vmute == 1
            this.online = online
            ringing = callState.ringing == 1
            talking = callState.talking == 1
            hasVideo = callState.hasVideo == 1
        }

        fun updateNetwork(status: AMSDKNetworkStatus, quality: AMSDKNetworkQuality) {
            this.networkStatus = status
            this.networkQuality = quality
        }

        /**
         * Everything returns to its initial value, with videoEnabled back to true. hidden keeps
         * its value.
         */
        fun reset() {
            ringing = false
            mute = false
            videoMute = false
            online = false
            talking = false
            streamReady = false
            hasVideo = false
            networkStatus = AMSDKNetworkStatus.NORMAL
            networkQuality = AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY
            decodingResumed = false
            mainSpeaker = false
            creator = false
            recording = false
            videoEnabled = true
            streamActive = false
        }

        override fun toString(): String {
            return "rS:" + ringing +
                    " aMS:" + mute +
                    " vMs:" + videoMute +
                    " oS:" + online +
                    " tS:" + talking +
                    " sRS:" + streamReady +
                    " v:" + hasVideo +
                    " iv:" + videoEnabled +
                    " nS:" + networkStatus +
                    " nQ:" + networkQuality
        }
    }

    companion object

}
