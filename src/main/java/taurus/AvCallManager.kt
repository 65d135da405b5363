/*
 * Drives the lifecycle of a single one-to-one audio/video call as a process-wide singleton:
 * joinCalling binds a MeetingSession, and startCall or startPreJoin then joins it with the two
 * private SDK listeners below. Those listeners update the shared fields callState, isCallActive,
 * participants and audioDeviceType, and fan each event out to externally registered callbacks.
 * Meeting-update system messages feed the same state machine, and each change is broadcast as a
 * CallStateMessage. Every cancel path plays the hangup tone and ends in release(), which returns
 * callState to -1 and clears all per-call state, so callers must run joinCalling again before the
 * next call.
 */
package taurus

import taurus.MeetingLogger.logDebug
import taurus.MeetingLogger.logError
import taurus.MeetingLogger.logInfo
import taurus.MeetingLogger.logVerbose
import android.arch.lifecycle.MutableLiveData
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.CountDownTimer
import android.text.TextUtils
import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.AudioDeviceType
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.api.action.AVCallAction
import com.alibaba.taurus.avmeeting.api.message.CallStateMessage
import com.alibaba.taurus.avmeeting.api.model.MemberListSync
import com.alibaba.taurus.avmeeting.api.model.VideoPayload
import com.alibaba.taurus.avmeeting.impl.utils.VoipRinger
import com.alibaba.taurus.im.base.idl.SysMsgModel
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMeetingCallBack
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.device.AMSDKCameraEvent
import com.obravex.meeting.api.device.AMSDKMediaDevice
import com.obravex.meeting.api.device.AMSDKMediaDeviceChangeCallback
import com.obravex.meeting.api.device.AMSDKMediaDeviceTransportType
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import com.obravex.meeting.api.render.AMSDKEglBase

/**
 * 音视频通话业务管理类
 *
 */
object AvCallManager {

    /**
     * Log tag for every message written here. The value differs in case from the object's name, so
     * it must be searched exactly as written.
     */
    private const val TAG = "AVCallManager"

    /**
     * 本人是否通话中
     */
    var isCallActive: Boolean = false

    /**
     * 通话状态，-1 表示空闲
     */
    var callState = -1

    /**
     * 为 true 时忽略 PC 端的入会消息
     */
    @Volatile
    var isPcJoined = false

    /**
     * 通话 action
     */
    var callAction: AVCallAction? = null

    /**
     * Cleared in release() along with the rest of the per-call state.
     */
    var videoPayload: VideoPayload? = null

    /**
     * 音频播放器
     * @see initSystemServices
     */
    private val earpieceRinger = VoipRinger(TaurusManager.getApplication())
    /**
     * Plays the hangup tone through playRingTone. It is kept apart from earpieceRinger, so
     * stopRingTone() and release() do not cut off a hangup tone that a cancel path has just
     * started.
     */
    private val ringbackRinger = VoipRinger(TaurusManager.getApplication())

    /**
     * 通话/会议 监听器
     */
    @Volatile
    private var meetingCallbacks: MeetingCallbackProxy = MeetingCallbackProxy()

    /**
     * 音频设备切换 监听器
     */
    @Volatile
    private var deviceCallbacks: MediaDeviceCallbackProxy = MediaDeviceCallbackProxy()

    /**
     * Resolved once when the object is initialised. If the lookup throws, it stays null, and
     * setEarpieceMode and switchSpeaker then do nothing because they go through safe calls.
     */
    private var audioManager: AudioManager? = try {
        TaurusManager.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    } catch (e: Exception) {
        logVerbose(TAG, "init audio manager failed", e)
        null
    }

    /**
     * Read once when the object is initialised, so a later change to the gray switch takes effect
     * only in a new process.
     */
    val isTraceEnabled = AvMeetingSwitches.getBoolGrayConfig("av_trace_feature_switch", false)

    init {
        logVerbose(TAG, "traceFeatureOpen = $isTraceEnabled")
    }

    /**
     * Set by joinCalling and nulled by release(). Every join, finish and pre-join call goes
     * through it with a safe call, so none of them has any effect until joinCalling has run.
     */
    private var meetingSession: MeetingSession? = null

    /**
     * Never read in this object; release() resets it to null at the end of each call.
     */
    var joinTag: String? = null

    /**
     * Written only by onAudioOutputDeviceChanged, which maps the SDK's transport type. It drives
     * updateEarpieceMode, isSpeakerOn and the toggle direction in switchSpeakerBySdk.
     */
    var audioDeviceType = AudioDeviceType.EARPIECE

    /**
     * 包括自己在内的所有参会者
     */
    var participants: MutableList<Participant>? = null
        /**
         * Only the SDK listeners and publisherParticipant change the list. It is rebuilt from the
         * SDK's online clients, each wrapped as Participant(client, true).
         */
        private set

    /**
     * 取消通话倒计时
     */
    private var callingTimer: CountDownTimer? = null

    /**
     * 会议回调
     */
    private val meetingEventListener = object : MeetingCallbackListener() {

        // On SDK join the state becomes active with callState 2 before external listeners are
        // told. As a result, listeners that query isCallActive or callState inside their own
        // onMeetingJoined already see the joined state.
        override fun onMeetingJoined() {
            super.onMeetingJoined()
            logVerbose(TAG, "onMeetingJoined")
            isCallActive = true
            callState = 2

            //回调
            meetingCallbacks.onMeetingJoined()

            TraceReporter2.reportSystemEvent("join_conf_sdk_success", MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID())

            // Proximity sensing on join follows updateEarpieceMode, and later device or video
            // changes adjust it the same way.
            updateEarpieceMode()
        }

        // Sets callState to 6 so that callState is no longer -1 and the idle guard in
        // cancelByCaller cannot skip the teardown. It then forwards the error, reports the code
        // name joined to the reason with "+", and ends the call.
        override fun onError(code: AMSDKErrorCode?, reason: String?) {
            super.onError(code, reason)
            callState = 6

            //回调
            meetingCallbacks.onError(code, reason)

            val map = HashMap<String, String>()
            val error = StringUtil.getAppendString(code?.name, "+", reason)
            map["reason"] = error
            TraceReporter2.reportExceptionEvent("conf_sdk_error", MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID(), map)

            //取消通话
            cancelByCaller()
        }

        // Participants are rebuilt before listeners are notified, so getRemoteParticipant and
        // publisherParticipant already reflect the new list inside their callbacks. If there is no
        // meeting manager, the list becomes null.
        override fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {
            super.onClientListChange(list, event)

            //更新参会者
            participants = MeetingSessionManager.getMeetingManager()
                    ?.onlineClients
                    ?.map { Participant(it, true) }
                    ?.toMutableList()

            //回调
            meetingCallbacks.onClientListChange(list, event)
        }

        // Events are forwarded once. The offline and stream-ready branches forward and return
        // early; every other event, including network quality, falls through to the single forward
        // at the end. A client reported under STATUS_ONLINE but not online ends the call through
        // cancelByServer, after listeners have seen that event.
        override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
            super.onClientStatusChange(client, event)
            when (event) {
                //在线状态
                AMSDKStatusEvent.STATUS_ONLINE -> {
                    //如果主动离线了，则取消通话
                    if (!client.isOnline) {
                        logError(TAG, "client ${client.name} is offline")
                        meetingCallbacks.onClientStatusChange(client, event)
                        cancelByServer()
                        return
                    }

                    //更新参会者
                    participants = MeetingSessionManager.getMeetingManager()
                            ?.onlineClients
                            ?.map { Participant(it, true) }
                            ?.toMutableList()

                    //远端入会埋点
                    if (!client.isPublisher) {
                        TraceReporter2.reportSystemEvent("receive_remote_join", MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID())
                    }
                }

                //音视频流状态
                AMSDKStatusEvent.STATUS_STREAM_READY -> {
                    // Logged at error level although this branch is not a failure path. The trace
                    // event is sent only for a remote client whose stream is ready.
                    logError(TAG, "client ${client.name} STATUS_STREAM_READY")
                    meetingCallbacks.onClientStatusChange(client, event)

                    if (!client.isPublisher && client.isStreamReady) {
                        TraceReporter2.reportSystemEvent("receive_remote_publish", MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID())
                    }
                    return
                }

                //网络状态
                AMSDKStatusEvent.STATUS_NETWORK_QUALITY -> {
                    logVerbose(TAG, "client ${client.userId} network status is ${client.networkStatus}")
                    // Both branches are empty, so network quality events only produce the log line
                    // above and then reach listeners through the forward at the end.
                    when (client.networkStatus) {
                        /**
                         * 网络完全断开
                         */
                        AMSDKNetworkStatus.DISCONNECT -> {
                        }
                        else -> {
                        }
                    }
                }

                else -> {
                }
            }

            //回调
            meetingCallbacks.onClientStatusChange(client, event)
        }

        // Type and UUID are read before cancelByCaller and release(), because release() calls
        // MeetingSessionManager.resetState. The end_conf report therefore still carries the
        // finished meeting's identifiers, with reason by_server.
        override fun onMeetingFinish(code: AMSDKFinishCode, reason: String?) {
            super.onMeetingFinish(code, reason)

            //回调
            meetingCallbacks.onMeetingFinish(code, reason)

            val meetingType = MeetingSessionManager.getJoinConfig()?.meetingType
            val meetingUUID = MeetingSessionManager.getMeetingUUID()

            //取消通话
            cancelByCaller()

            //release
            release()

            TraceReporter2.reportSystemEvent("end_conf", meetingType, meetingUUID, HashMap<String, String>(1).apply {
                this["reason"] = "by_server"
            })
        }
    }

    /**
     * 音频设备切换监听器
     */
    private val deviceChangeListener = object : AMSDKMediaDeviceChangeCallback {
        // Camera events are not forwarded to deviceCallbacks; only the default behaviour runs.
        override fun onCameraEvent(event: AMSDKCameraEvent, extra: String) {
            super.onCameraEvent(event, extra)
        }

        // The device is stored both globally and on the session. The checks run in a fixed order:
        // Bluetooth, then USB, then whether the SDK speaker is enabled, else earpiece. So a USB
        // device maps to WIRED_HEADSET even when the speaker flag is set.
        override fun onAudioOutputDeviceChanged(device: AMSDKMediaDevice) {

            logVerbose(TAG, "onAudioOutputDeviceChanged = ${device.transportType}")
            MeetingSessionManager.mediaDevice = device
            meetingSession?.mediaDevice = device

            when {
                device.transportType == AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BLUETOOTH -> {
                    audioDeviceType = AudioDeviceType.BLUETOOTH
                }
                device.transportType == AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_USB -> {
                    audioDeviceType = AudioDeviceType.WIRED_HEADSET
                }
                MeetingSessionManager.getMeetingManager()?.deviceManager?.isSpeakerEnabled == true -> {
                    audioDeviceType = AudioDeviceType.SPEAKER_PHONE
                }
                else -> {
                    audioDeviceType = AudioDeviceType.EARPIECE
                }
            }

            // Listeners are notified only after audioDeviceType is updated, so isSpeakerOn()
            // already returns the new state inside their callbacks. Proximity sensing is
            // re-evaluated for the new route after that.
            deviceCallbacks.onAudioOutputDeviceChanged(device)

            updateEarpieceMode()

        }

        // Enable-state changes of the output are neither tracked nor forwarded.
        override fun onAudioOutputEnableStatusChanged(enable: Boolean) {

        }

        override fun onMediaDeviceChange(isAdd: Boolean, device: AMSDKMediaDevice) {

            deviceCallbacks.onMediaDeviceChange(isAdd, device)
        }

        override fun onVideoInputDeviceChanged(device: AMSDKMediaDevice) {
            deviceCallbacks.onVideoInputDeviceChanged(device)
        }
    }

    /**
     * 息屏/亮屏广播接收器
     */
    private val screenReceiver = object : BroadcastReceiver() {

        // Only reports screen off and screen on while a meeting UUID is set. With no active
        // meeting, the broadcast is only logged.
        override fun onReceive(context: Context?, intent: Intent?) {
            when {
                Intent.ACTION_SCREEN_OFF == intent?.action -> {
                    val uuid = MeetingSessionManager.getMeetingUUID()
                    logVerbose(TAG, "screen off = $uuid")
                    if (!TextUtils.isEmpty(uuid)) {
                        TraceReporter2.reportSystemEvent("screen_off", MeetingSessionManager.getMeetingType(), uuid)
                    }
                }
                Intent.ACTION_SCREEN_ON == intent?.action -> {
                    val uuid = MeetingSessionManager.getMeetingUUID()
                    logVerbose(TAG, "screen on = $uuid")
                    if (!TextUtils.isEmpty(uuid)) {
                        TraceReporter2.reportSystemEvent("screen_on", MeetingSessionManager.getMeetingType(), uuid)
                    }
                }
            }
        }
    }

    /**
     * Subscribed to system messages while a call is bound, registered by joinCalling and removed
     * by release(). accept keeps only messages on the updateMeeting channel, and onLoaded parses
     * each payload as a MemberListSync to drive callState.
     */
    class SysMsgReceiver : ListListener2<SysMsgModel> {
        override fun accept(syncData: SysMsgModel): Boolean {
            return TextUtils.equals("updateMeeting", syncData.bizChannel)
        }

        override fun onEmpty() {

        }

        /**
         * Each model is parsed inside its own try. A malformed payload is logged and the loop
         * moves on to the next model. Messages with no actionType, or whose meetingCode differs
         * from the bound session's join config, are dropped, so messages for another meeting never
         * touch this call's state.
         */
        override fun onLoaded(models: MutableList<SysMsgModel>?) {
            if (models == null || models.isEmpty()) {
                return
            }
            models.forEach {
                if (it == null) {
                    return@forEach
                }
                try {
                    val memberListSync = JSON.parseObject(it.payload, MemberListSync::class.java)
                    if (TextUtils.isEmpty(memberListSync?.actionType)) {
                        logError(TAG, "actionType is null : ${memberListSync.meetingCode}")
                        return@forEach
                    }
                    if (!TextUtils.equals(
                                    meetingSession?.getJoinConfig()?.meetingDetailConfig?.meetingCode
                                    , memberListSync.meetingCode)) {
                        logError(TAG, "meetingCode is  : ${memberListSync?.meetingCode} "
                                + "  but now is   ${MeetingSessionManager.getJoinConfig()?.meetingDetailConfig?.meetingCode}")
                        return@forEach
                    }
                    // A remote join moves callState to 2 and swaps the incoming ring and timeout
                    // for the answer beep. It is skipped for the current user's own join and while
                    // isPcJoined is true.
                    if ("joinMeeting" == memberListSync?.actionType) {
                        //自己的入会消息不处理
                        if (LoginManager.getInstance().userId == memberListSync.updateInfo?.userId) {
                            return@forEach
                        }
                        if (isPcJoined) {
                            logVerbose(TAG, "ignore pc join message")
                            return@forEach
                        }
                        callState = 2
                        stopRingTone()
                        stopCallingCountdown()
                        startAnswerBeep()
                        TaurusSdk.postEvent(CallStateMessage(callState))
                    } else if ("refuseCalling" == memberListSync?.actionType) {
                        callState = 5

                        //通知展示交互界面
                        val meetingType = callAction?.createMeetingSetting?.meetingType
                        val meetingUUID = MeetingSessionManager.getMeetingUUID()
                        cancelByRefused()
                        TaurusSdk.postEvent(CallStateMessage(5))

                        TraceReporter2.reportSystemEvent("rejected", meetingType, meetingUUID)
                    } else if ("meetingEnd" == memberListSync?.actionType) {
                        // A meetingEnd that arrives after release() has already reset callState to
                        // -1 is not processed again.
                        if (callState == -1) {
                            logError(TAG, "call already end")
                            return
                        }
                        callState = 7
                        TaurusSdk.postEvent(CallStateMessage(callState))

                        //通知展示交互界面
                        val meetingType = MeetingSessionManager.getMeetingType()
                        val meetingUUID = MeetingSessionManager.getMeetingUUID()
                        cancelByCaller()

                        TraceReporter2.reportSystemEvent("push_terminate", meetingType, meetingUUID)
                    } else if ("callerStatus" == memberListSync?.actionType) {

                        // The caller-status path is gated by PhoneStateManager.isMonitorEnabled. A
                        // null callStatus becomes an empty string, which onCallEvent ignores.
                        if (!PhoneStateManager.isMonitorEnabled) {
                            logError(TAG, "PhoneStateManager FeatureSwitch is false")
                            return
                        }

                        onCallEvent(memberListSync?.updateInfo?.callStatus.orEmpty())
                    }
                    logDebug(TAG, "OnReceived Model bizChannel: ${it.bizChannel},payload: ${it.payload}")
                } catch (e: Exception) {
                    logVerbose(TAG, "presenter onReceivedSyncData error", e)
                }
            }
        }
    }

    /**
     * A single instance is held so that the same object is passed to both addListener and
     * removeListener.
     */
    private val sysMsgReceiver = SysMsgReceiver()

    /**
     * 注册系统消息监听
     */
    private fun registerSysMsgReceiver() {
        // If ImConfigService is not available, nothing is registered and meeting-update messages
        // are not received.
        val imConfigService = TaurusSdk.getService(ImConfigService::class.java)
        imConfigService?.addListener(SysMsgModel::class.java, sysMsgReceiver)
    }

    /**
     * 注销系统消息监听
     */
    private fun unregisterSysMsgReceiver() {
        val imConfigService = TaurusSdk.getService(ImConfigService::class.java)
        imConfigService?.removeListener(SysMsgModel::class.java, sysMsgReceiver)
    }

    /**
     * 开启取消通话倒计时
     */
    private fun startCallingCountdown() {
        // The timer is created lazily once, with a 1000 ms tick and
        // AvMeetingManager.getTimeoutMillis() as its length, and then reused. A repeated call
        // cancels the running countdown and restarts it from the full length. When it finishes, it
        // sets callState 4, tears down through cancelByTimeout and posts CallStateMessage(4).
        if (callingTimer == null) {
            callingTimer = object : CountDownTimer(AvMeetingManager.getTimeoutMillis(), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    logInfo(TAG, "CountDownTimer onTick:$millisUntilFinished")
                }

                override fun onFinish() {
                    logError(TAG, "calling timeout")
                    callState = 4
                    //超时则主动取消通话
                    cancelByTimeout()
                    TaurusSdk.postEvent(CallStateMessage(4))
                }
            }
        } else {
            callingTimer?.cancel()
        }
        logVerbose(TAG, "start calling countdown")
        callingTimer?.start()
    }

    /**
     * 取消通话倒计时
     */
    private fun stopCallingCountdown() {
        callingTimer?.cancel()
    }

    /**
     * Plays on earpieceRinger, the same player as the incoming ring, so the next stopRingTone() or
     * release() also stops this beep.
     */
    fun startAnswerBeep() {
        logVerbose(TAG, "startAnswerBeep")
        earpieceRinger?.initSystemServices()
        earpieceRinger?.start(AppResources4.ringtone.hangup, 0, false, false, true, null)
    }

    /**
     * 开始播放来电铃声
     */
    fun startCallingRing() {
        // Starts the incoming ring together with the no-answer countdown, so a ring that is never
        // answered ends through cancelByTimeout. stopRingTone() and stopCallingCountdown() undo
        // the two parts separately.
        earpieceRinger?.initSystemServices()
        earpieceRinger?.start(AppResources4.ringtone.incoming, 0, true, false, true, null)
        startCallingCountdown()
    }

    /**
     * 开始播放彩铃
     */
    fun playRingTone(id: Int) {
        // The player is released and re-initialised before each start, so a second call replaces
        // any tone still playing instead of overlapping it.
        logVerbose(TAG, "playRingTone")
        ringbackRinger?.release()
        ringbackRinger?.initSystemServices()
        ringbackRinger?.start(id, 0, false, false, true, null)
    }

    /**
     * 停止播放来电铃声
     */
    fun stopRingTone() {
        // Only earpieceRinger is released, so a tone started by playRingTone keeps playing.
        earpieceRinger?.release()
    }

    // =============== 取消通话 =================

    /**
     * 主动（一般是发送方）取消会议
     */
    fun cancelByCaller() {

        // Returns only when there is no call state and no meeting manager. That way a meeting that
        // is still joined at SDK level is torn down even after callState was reset. The session is
        // finished with reason byUser, and then every per-call field is cleared through release().
        logVerbose(TAG, "cancelByCaller")

        if (callState == -1 && MeetingSessionManager.getMeetingManager() == null) {
            return
        }
        playRingTone(AppResources4.ringtone.hangup)
        meetingSession?.finishCall(meetingEventListener, deviceChangeListener, "byUser")
        release()
    }

    /**
     * 通话中接听系统电话时取消会议
     */
    fun cancelByBusyInCall() {

        // Same teardown as cancelByCaller, with reason system_call_answer, but it is skipped
        // whenever callState is -1.
        logVerbose(TAG, "cancelByBusyInCall")

        if (callState == -1) {
            return
        }
        playRingTone(AppResources4.ringtone.hangup)
        meetingSession?.finishCall(meetingEventListener, deviceChangeListener, "system_call_answer")
        release()
    }

    /**
     * 主动因 busy 取消会议
     */
    private fun cancelByBusy(reason: String) {

        // Finishes through MeetingApiManager with the given reason instead of through the
        // session's finishCall. It also cancels any active pre-join. In onCallEvent the reason is
        // the raw callStatus string.
        logVerbose(TAG, "cancelByBusy")

        if (callState == -1) {
            return
        }

        playRingTone(AppResources4.ringtone.hangup)

        //取消会议
        MeetingApiManager.finishMeeting(reason)

        //取消预入会
        cancelPreJoinIfNeed()

        release()
    }

    /**
     * 通话超时
     */
    fun cancelByTimeout() {
        // The timeout is reported before release() clears callAction, because reportCallTimeout
        // reads the callee's account ID and the meeting type from it.
        logVerbose(TAG, "cancelByTimeout")

        if (callState == -1) {
            return
        }

        //上报超时埋点
        reportCallTimeout()

        playRingTone(AppResources4.ringtone.hangup)
        //取消会议
        MeetingApiManager.finishMeeting("timeout")

        //取消预入会
        cancelPreJoinIfNeed()

        release()
    }

    /**
     * 超时埋点上报
     */
    private fun reportCallTimeout() {
        // The uid entry is added only when the callee's account ID is non-empty; otherwise the
        // event is sent with an empty map.
        val currentAccount = callAction?.callee?.accountId
        val map = HashMap<String, String>(1)
        if (!TextUtils.isEmpty(currentAccount)) {
            map["uid"] = currentAccount!!
        }
        val meetingType = callAction?.createMeetingSetting?.meetingType
        TraceReporter2.reportSystemEvent("call_timeout", meetingType, MeetingSessionManager.getMeetingUUID(), map)
    }

    /**
     * 服务器取消会议
     */
    fun cancelByServer() {

        // Same guard and teardown as cancelByCaller, with the finish reason error. It is used when
        // a client is reported offline.
        logVerbose(TAG, "cancelByServer")

        if (callState == -1 && MeetingSessionManager.getMeetingManager() == null) {
            return
        }
        playRingTone(AppResources4.ringtone.hangup)
        meetingSession?.finishCall(meetingEventListener, deviceChangeListener, "error")
        release()
    }

    /**
     * 在加入会议前取消
     */
    fun cancelBeforeJoinCall() {

        // Finishes through MeetingApiManager with byUser without touching the pre-join, unlike
        // cancelByRefused.
        logVerbose(TAG, "cancelBeforeJoinCall")

        if (callState == -1) {
            return
        }
        playRingTone(AppResources4.ringtone.hangup)
        //取消会议
        MeetingApiManager.finishMeeting("byUser")
        release()
    }

    /**
     * 拒绝通话
     */
    private fun cancelByRefused() {

        // Used for the refuseCalling message, which sets callState to 5 first, so the idle guard
        // passes. It finishes with byUser and cancels any active pre-join.
        logVerbose(TAG, "cancelByRefused")

        if (callState == -1) {
            return
        }

        playRingTone(AppResources4.ringtone.hangup)

        //取消会议
        MeetingApiManager.finishMeeting("byUser")

        //取消预入会
        cancelPreJoinIfNeed()

        release()
    }

    /**
     * 在加入会议前取消，透传一个自定义bizScene
     */
    fun cancelBeforeJoinWithScene(bizScene: String) {
        // Same as cancelBeforeJoinCall, except that the caller's bizScene string is passed as the
        // finish reason.
        logVerbose(TAG, "cancelBeforeJoinCallV2")
        if (callState == -1) {
            return
        }
        playRingTone(AppResources4.ringtone.hangup)
        //取消会议
        MeetingApiManager.finishMeeting(bizScene)
        release()
    }

    /**
     * 资源释放，以及界面上的一些处理
     */
    fun release() {
        // Returns every shared field to its idle value. callState -1 makes each guarded cancel
        // path a no-op until the next call starts. Clearing meetingCallbacks and deviceCallbacks
        // drops all external listeners, so UI code has to add them again for every call. Calling
        // it twice only repeats the resets.
        logError(TAG, "release")
        isCallActive = false
        callState = -1

        //注销系统消息监听
        unregisterSysMsgReceiver()

        //取消倒计时
        stopCallingCountdown()

        //取消来电铃声
        stopRingTone()

        //释放会话
        meetingSession?.let {
            MeetingSessionManager.removeSessionHolder(it)
        }
        meetingCallbacks.clear()
        deviceCallbacks.clear()

        //重置会议状态
        MeetingSessionManager.resetState()
        meetingSession = null

        //清空参会者
        participants = null
        joinTag = null

        //清空通话 action
        callAction = null
        isPcJoined = false
        videoPayload = null

        TraceReporter2.clientBizId = ""
    }

    /**
     * 处理通话状态变化逻辑
     */
    private fun onCallEvent(callStatus: String) {
        // Meeting type and outgoing status are read before cancelByBusy, because its release()
        // nulls callAction and sets callState to -1, which would make isOutgoingCall false. For
        // example, with callState 1, system_call_answer reports call_busy; otherwise it reports
        // end_conf.
        if (TextUtils.isEmpty(callStatus)) {
            return
        }

        when {
            "av_in_call" == callStatus || "av_in_meeting" == callStatus -> {
                callState = 7

                //取消本段通话/会议
                val map = HashMap<String, String>()
                map["reason"] = callStatus
                val meetingType = callAction?.createMeetingSetting?.meetingType
                TraceReporter2.reportUserEvent("call_busy", meetingType, MeetingSessionManager.getMeetingUUID(), map)
                // callState was set to 7 just above, so the idle guard in cancelByBusy passes even
                // if the call had not started yet.
                cancelByBusy(callStatus)
                TaurusSdk.postEvent(CallStateMessage(8))
            }
            "system_call_answer" == callStatus -> {
                val map = HashMap<String, String>()
                map["reason"] = callStatus

                if (isOutgoingCall) {
                    val meetingType = callAction?.createMeetingSetting?.meetingType
                    TraceReporter2.reportUserEvent("call_busy", meetingType, MeetingSessionManager.getMeetingUUID(), map)
                } else {
                    val meetingType = callAction?.createMeetingSetting?.meetingType
                    TraceReporter2.reportSystemEvent("end_conf", meetingType, MeetingSessionManager.getMeetingUUID(), map)
                }

                cancelByBusy(callStatus)
                TaurusSdk.postEvent(CallStateMessage(12))
            }
            "system_call_waiting" == callStatus -> {
                //来电
                if (isOutgoingCall) {
                    //取消本段通话/会议
                    cancelByBusy(callStatus)
                }
                // Posted whether or not the call was cancelled. When the call is not outgoing, for
                // example because callState is 2 after a join, only the message is sent and the
                // call continues.
                TaurusSdk.postEvent(CallStateMessage(10))
            }
            "system_call_hangup" == callStatus -> {
                //挂断
                TaurusSdk.postEvent(CallStateMessage(11))
            }
        }
    }

    /**
     * Derived from callState alone. Only startCall sets the value 1, and any later transition or
     * release() makes this false.
     */
    val isOutgoingCall: Boolean
        get() = callState == 1

    /**
     * 当前用户是否已加入会议
     */
    fun isMeetingJoined(): Boolean {
        // Asks the SDK directly instead of callState, so it is false whenever no meeting manager
        // exists.
        return MeetingSessionManager.getMeetingManager()?.status == AMSDKMeetingStatus.STATUS_JOINED
    }

    /**
     * 加入通话
     */
    fun joinCalling(joinConfig: AliMeetingJoinConfig) {
        // Must run before startCall, startPreJoin and the pre-join helpers, because they all act
        // through meetingSession. It also starts the system-message subscription that release()
        // later removes.
        logInfo(TAG, "joinCalling")
        meetingSession = MeetingSessionManager.getOrCreateSession(joinConfig)
        registerSysMsgReceiver()
    }

    /**
     * Returns null until joinCalling has bound a session, and again after release().
     */
    fun getStatusLiveData(): MutableLiveData<String>? {
        return meetingSession?.durationLiveData
    }

    fun getEglBase(): AMSDKEglBase? {
        return meetingSession?.eglBase
    }

    /**
     * 加入会议
     */
    fun startCall() {
        // Marks the call as outgoing with callState 1 before joining, which makes isOutgoingCall
        // true for onCallEvent. It does not start the timeout countdown; only startCallingRing
        // does that.
        logVerbose(TAG, "startCall")
        callState = 1
        meetingSession?.joinMeeting(meetingEventListener, deviceChangeListener, null)
    }

    /**
     * 开始预入会
     */
    fun startPreJoin() {
        // Joins with the same listeners as startCall but leaves callState unchanged, so an
        // incoming pre-join is not treated as outgoing.
        logVerbose(TAG, "startPreJoin ${meetingSession?.getJoinConfig()?.preJoin}")
        meetingSession?.joinMeeting(meetingEventListener, deviceChangeListener, null)
    }

    /**
     * 取消预入会
     */
    fun cancelPreJoin() {
        // Unlike cancelPreJoinIfNeed, this cancels without checking the preJoin flag and then
        // clears all call state through release().
        logVerbose(TAG, "cancelPreJoin")
        meetingSession?.cancelPreJoin()
        release()
    }

    /**
     * 如果已经开启了预入会，则取消预入会
     */
    private fun cancelPreJoinIfNeed() {
        // Only acts when the bound session's join config has preJoin set to true. With no session,
        // the flag is not true and nothing happens.
        logVerbose(TAG, "cancelPreJoinIfNeed = ${meetingSession?.getJoinConfig()?.preJoin}")
        if (meetingSession?.getJoinConfig()?.preJoin == true) {
            meetingSession?.cancelPreJoin()
        }
    }

    /**
     * 更新预入会会议信息
     */
    fun updatePreJoinMeetingConfig() {
        // Does nothing when no session is bound.
        logVerbose(TAG, "updatePreJoinMeetingConfig")
        meetingSession?.updatePreJoinConfig()
    }

    /**
     * 判断预入会开关是否打开
     */
    fun isPreJoinEnabled(): Boolean {
        // The local setting, which defaults to true, is used only as the fallback value for the
        // gray config key. isPreJoinVoipEnabled below reads the same two sources.
        val localPreJoinVoipSwitch = SettingUtil.getBoolean(AppResources4.config.avmeeting_open_pre_join_feature, true)
        return AvMeetingSwitches.getBoolGrayConfig("meeting_config_video_preJoinVoip", localPreJoinVoipSwitch)
    }

    /**
     * 判断预入会开关是否打开
     */
    fun isPreJoinVoipEnabled(): Boolean {
        val localPreJoinVoipSwitch = SettingUtil.getBoolean(AppResources4.config.avmeeting_open_pre_join_feature, true)
        return AvMeetingSwitches.getBoolGrayConfig("meeting_config_video_preJoinVoip", localPreJoinVoipSwitch)
    }

    /**
     * 获取自己对象
     */
    val publisherParticipant: Participant?
        get() {
            // Looks for the publisher in participants first. If none is found, it wraps the SDK's
            // publisher client. The new participant is appended only when the list exists and does
            // not already hold two entries. For example, with a list of one remote participant the
            // publisher is added and the size becomes 2. With two non-publisher entries the result
            // is null. With a null list the wrapper is returned but not stored.
            var participant = participants?.find { it.isPublisher }
            if (participant == null) {
                val publisherClient = MeetingSessionManager.getMeetingManager()?.publisherClient
                if (publisherClient != null && (participants == null || participants?.size != 2)) {
                    participant = Participant(publisherClient, true)
                    participants?.add(participant)
                }
            }
            return participant
        }

    /**
     * 根据音频设备和视频状态开关距离感应
     */
    @Synchronized
    fun updateEarpieceMode() {
        // Synchronized because it runs from SDK callbacks and from enableVideo. Proximity sensing
        // runs only when the route is the earpiece and local video is not known to be on. A
        // missing publisher participant counts as video off.
        if (audioDeviceType != AudioDeviceType.EARPIECE) {
            ProximityManager.stop()
            return
        }
        val participant = publisherParticipant
        if (participant != null && participant.isVideoOn) {
            ProximityManager.stop()
            return
        }
        ProximityManager.start()
    }

    /**
     * 获取其他参会者对象
     */
    fun getRemoteParticipant(): Participant? {
        // Returns the first participant that is not the publisher, or null when the list is null
        // or holds only the local user.
        return participants?.find { !it.isPublisher }
    }

    /**
     * 添加通话/会议的监听
     */
    fun addMeetingCallback(callback: AMSDKMeetingCallBack?) {
        // Listeners stay registered only until release(), which clears the proxy.
        meetingCallbacks.addCallback(callback)
    }

    /**
     * 移除通话/会议的监听
     */
    fun removeMeetingCallback(callback: AMSDKMeetingCallBack?) {
        meetingCallbacks.removeCallback(callback)
    }


    /**
     * 添加设备变化的监听
     */
    fun addDeviceCallback(callback: AMSDKMediaDeviceChangeCallback?) {
        deviceCallbacks.addCallback(callback)
    }

    /**
     * 取消设备变化的监听
     */
    fun removeDeviceCallback(callback: AMSDKMediaDeviceChangeCallback?) {
        deviceCallbacks.removeCallback(callback)
    }

    /**
     * 切换为听筒模式
     */
    fun setEarpieceMode() {

        //系统接口切换听筒
        audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
        // Changes the system route directly without updating audioDeviceType, so isSpeakerOn()
        // keeps its last value. Unlike switchSpeaker, an exception here is not caught.
        audioManager?.isSpeakerphoneOn = false
    }

    /**
     * 切换到扬声器
     */
    fun switchSpeaker() {

        //系统接口切换扬声器
        try {
            // Like setEarpieceMode, this changes only the system audio route and leaves
            // audioDeviceType as it was.
            audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager?.isSpeakerphoneOn = true
        } catch (e: Exception) {
            logVerbose(TAG, "switchSpeaker", e)
        }
    }

    /**
     * 通过 sdk 在扬声器和听筒之间切换，结果由 [AMSDKMediaDeviceChangeCallback.onAudioOutputDeviceChanged] 回调
     */
    fun switchSpeakerBySdk() {
        try {
            // Toggles based on the current route. If the route is SPEAKER_PHONE, it calls
            // enableSpeaker(false); for any other route it calls enableSpeaker(true).
            // audioDeviceType changes only when onAudioOutputDeviceChanged fires afterwards.
            val needSpeaker = audioDeviceType == AudioDeviceType.SPEAKER_PHONE
            logVerbose(TAG, "switchSpeakerBySdk = $needSpeaker")
            MeetingSessionManager.getMeetingManager()?.deviceManager?.enableSpeaker(!needSpeaker)
        } catch (e: Exception) {
            logVerbose(TAG, "switchSpeakerBySdk exception", e)
        }
    }

    /**
     * 当前是否是扬声器
     */
    fun isSpeakerOn(): Boolean {
        // Reflects the last route reported by the SDK, not the system AudioManager.
        return audioDeviceType == AudioDeviceType.SPEAKER_PHONE
    }

    /**
     * 注册广播,接收息屏/亮屏广播
     */
    fun registerScreenReceiver() {
        // Registers on the application context, so the receiver is not tied to any activity's
        // lifecycle.
        val intentFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        TaurusManager.getApplication().registerReceiver(screenReceiver, intentFilter)
    }

    /**
     * 静音/取消静音
     *
     * @param participant 参会者对象
     * @param mute        是否静音
     */
    fun muteAudio(participant: Participant?, mute: Boolean, callback: AMSDKActionCallBack? = null) {
        // A null participant means no request is sent and the callback is never invoked. Thrown
        // exceptions are logged and swallowed, so the callback is not told about them either.
        try {
            participant?.muteAudio(mute, object : AMSDKActionCallBack {
                override fun onSuccess() {
                    logError(TAG, "muteAudio onSuccess = $mute")
                    callback?.onSuccess()
                }

                override fun onFailed(errorCode: String, errorMsg: String?) {
                    logError(TAG, "muteAudio onFailed = $errorCode,$errorMsg")
                    callback?.onFailed(errorCode, errorMsg)
                }
            })
        } catch (e: Throwable) {
            logVerbose(TAG, "muteAudio exception", e)
        }
    }

    /**
     * 开启/关闭视频
     *
     * @param participant 参会者对象
     * @param enable      是否开启视频
     */
    fun enableVideo(participant: Participant?, enable: Boolean, callback: AMSDKActionCallBack? = null) {
        // Results arrive asynchronously through the wrapped callback. An exception thrown while
        // sending the request is only logged.
        try {
            participant?.enableVideo(enable, object : AMSDKActionCallBack {
                override fun onSuccess() {
                    logError(TAG, "enableVideo onSuccess = $enable")
                    callback?.onSuccess()
                }

                override fun onFailed(errorCode: String, errorMsg: String?) {
                    logError(TAG, "enableVideo onFailed = $errorCode,$errorMsg")
                    callback?.onFailed(errorCode, errorMsg)
                }
            })
        } catch (e: Throwable) {
            logVerbose(TAG, "enableVideo exception", e)
        }

        // Runs right after the request is sent, not in onSuccess, so it reads the publisher's
        // isVideoOn as it stands at that moment.
        updateEarpieceMode()
    }

    /**
     * 当前视频是否打开
     */
    fun isVideoOn(): Boolean {
        // Without a bound session's join config the answer is always false, before the participant
        // is consulted.
        if (meetingSession?.getJoinConfig() == null) {
            return false
        }
        // Before the SDK has a publisher client, the answer falls back to the join config's
        // openCameraDefault.
        return if (publisherParticipant != null) {
            publisherParticipant!!.isVideoOn
        } else {
            val cameraDefault = meetingSession?.getJoinConfig()!!.openCameraDefault
            logDebug(TAG, "getCameraDefaultSwitch = ${cameraDefault}")
            cameraDefault
        }
    }

    /**
     * 当前音频是否打开
     */
    fun isAudioOn(): Boolean {
        // Same order as isVideoOn. A missing join config gives false; otherwise the publisher's
        // live state is used, or the inverse of muteAudioDefault when no publisher exists yet.
        if (meetingSession?.getJoinConfig() == null) {
            return false
        }
        return if (publisherParticipant != null) {
            publisherParticipant!!.isAudioOn
        } else {
            val audioSwitch = !meetingSession?.getJoinConfig()!!.muteAudioDefault
            logDebug(TAG, "getAudioSwitch = $audioSwitch")
            audioSwitch
        }
    }

    /**
     * 切换摄像头
     */
    fun switchCamera() {
        // Does nothing without a meeting manager. Exceptions are logged under the tag switchCamera
        // rather than TAG.
        try {
            MeetingSessionManager.getMeetingManager()?.deviceManager?.switchCamera()
        } catch (e: Exception) {
            logVerbose("switchCamera", "switchCamera error", e)
        }
    }

}
