/*
 * Runs one meeting session from join to teardown. joinMeeting starts the join on a worker thread,
 * builds the join parameters and picks an HTTP or WebSocket initializer by join type. When
 * initialization succeeds, InitCallBack builds the message bridge and member manager, then posts
 * the RTC media connection setup to the main looper. Connection, stream and signaling events all
 * reach the inner MeetingCallbackHandler, which turns them into DeviceMsg updates for
 * MemberManager and app callbacks through MeetingCallbackDispatcher. The meetingStatus field goes
 * IDLE, JOINING, JOINED, then FINISHED or ERROR, and InnerStatus holds the join-mode, audio-focus
 * and rejoin flags these steps share. Each way out goes through dispatchLeaveRoom or
 * releaseMeetingManager, and a rejoin reuses the saved join configs.
 */
package com.obravex.meeting.impl.manager

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCFeaturesMode
import com.obravex.mediasdk.connection.AMRTCMediaConnection
import com.obravex.mediasdk.connection.AMRTCMediaConnectionConfig
import com.obravex.mediasdk.connection.AMRTCMediaConnectionEvent
import com.obravex.mediasdk.connection.AMRTCMediaConnectionEventCallback
import com.obravex.mediasdk.connection.AMRTCMediaStreamController
import com.obravex.mediasdk.connection.AMRTCMediaStreamEvent
import com.obravex.mediasdk.connection.AMRTCMediaStreamsEvent
import com.obravex.mediasdk.rtc.AMRTCMediaFactory
import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.mediasdk.stream.AMRTCMediaStreamEventCallback
import com.obravex.mediasdk.stream.AMRTCMediaStreamOptions
import com.obravex.mediasdk.stream.AMRTCMediaStreamState
import com.obravex.mediasdk.stream.audio.AMRTCAudioManager
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKMediaStatusCallBack
import com.obravex.meeting.api.AMSDKMeetingCallBack
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.device.AMSDKCameraEvent
import com.obravex.meeting.api.device.AMSDKDeviceManager
import com.obravex.meeting.api.host.AMSDKHostManager
import com.obravex.meeting.api.live.AMSDKLiveManager
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKClientStatusChangeListener
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import com.obravex.meeting.api.plugins.AMSDKAnnotationManager
import com.obravex.meeting.api.plugins.AMSDKRemoteConfigManager
import com.obravex.meeting.api.plugins.AMSDKRoomManager
import com.obravex.meeting.api.plugins.AMSDKVideoEffectManager
import com.obravex.meeting.api.transcription.AMSDKTranscriptionManager
import com.obravex.meeting.api.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.AMSDKInternalEndCode
import com.obravex.meeting.impl.AMSDKMemberType
import com.obravex.meeting.impl.device.AMSDKDeviceManagerImpl
import com.obravex.meeting.impl.host.AMSDKHostManagerImpl
import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKDeviceMsgType
import com.obravex.meeting.impl.member.AMSDKInternalDeviceType
import com.obravex.meeting.impl.member.AMSDKMeetingDevice
import com.obravex.meeting.impl.member.AMSDKMeetingRoomType
import com.obravex.meeting.impl.member.AMSDKUserMsgType
import com.obravex.meeting.impl.plugins.AMSDKVideoEffectManagerImpl
import com.obravex.meeting.impl.status.AMSDKChannelMsgBody
import com.obravex.meeting.impl.status.AMSDKMuteRequest
import com.obravex.meeting.impl.status.AMSDKStateResponse
import com.obravex.meeting.impl.status.AMSDKWSMessageResponse
import com.obravex.meeting.impl.utils.AMSDKJoinType
import com.obravex.meeting.impl.utils.checkBoolean
import com.obravex.meeting.impl.utils.json
import kotlin.properties.Delegates
import taurus.AecDumpUtils
import taurus.AnnotationLabelManager
import taurus.CameraSwitcher
import taurus.ClientMessageBridge
import taurus.CommonConfigProvider
import taurus.ConferenceReporter
import taurus.DeviceMsg
import taurus.HdVideoController
import taurus.HttpInitializer
import taurus.IntListener
import taurus.LiveManagerImpl
import taurus.MainThreadScheduler
import taurus.MediaConnectionUtils
import taurus.MediaStatsReporter
import taurus.MeetingAction
import taurus.MeetingCallbackDispatcher
import taurus.MeetingCallbackHandlerHelper
import taurus.MeetingClientImpl
import taurus.MeetingConfigs
import taurus.MeetingControlChannel
import taurus.MeetingMemberClient
import taurus.MeetingNetwork
import taurus.MeetingParamsBuilder
import taurus.MeetingUser
import taurus.MemberListReporter
import taurus.MemberManager
import taurus.MsgListener2
import taurus.NetworkInfoHelper
import taurus.NetworkStatusMapper
import taurus.ActionCallback
import taurus.RemoteConfigManagerImpl
import taurus.RoomManagerImpl
import taurus.ScreenShareManager2
import taurus.SdkLogger
import taurus.TranscriptionManagerImpl
import taurus.WaterMarkReporter
import taurus.WebSocketInitializer

class AMSDKMeetingManagerImpl : AMSDKMeetingManager(), AMSDKProguardKeep {
    /**
     * Signaling bridge built in InitCallBack.onInitialized. realJoinMeeting either connects it or
     * asks it for the member list, and releaseMeetingManager disconnects it and sets it to null.
     */
    internal var clientMessageBridge: ClientMessageBridge? = null
    private var deviceMediaConfigs: String? = null
    /**
     * The pending join timeout. There is only one at a time, because startJoinRoomTimeoutTask
     * cancels the old task before it schedules a new one.
     */
    private var joinRoomTask: MainThreadScheduler.Cancellable? = null
    /**
     * Null until initMediaConnection runs and null again after releaseMeetingManager, so every use
     * goes through a null-safe call.
     */
    internal var mediaConnection: AMRTCMediaConnection? = null
    /**
     * Holds the deferred media setup while an only-VC join waits. updateConfig posts it to the
     * main looper once the wait flag is cleared, and initMediaConnection sets it back to null.
     */
    private var mediaConnectionInitTask: Runnable? = null
    private var mediaStatusReporter: MediaStatsReporter? = null
    private var meetingActionHandler: MeetingAction? = null
    /**
     * Join configs kept so rejoinMeetingWhenFailed can start the same join again. A release for
     * rejoin keeps them; a final release clears them.
     */
    private var originalJoinConfigs: Map<String, Any?>? = null
    /**
     * Local stream created before media connects in no-media or preview joins. When media
     * connects, it is unpublished and handed to the full publisher stream's initStream.
     */
    private var publisherStream: AMRTCMediaStream? = null
    private var screenShareManager: ScreenShareManager2? = null
    /**
     * InitCallBack of the join in progress. It is set just before initialize and cleared when
     * initialization succeeds or fails, so camera, speaker and mute choices sent to updateConfig
     * in between also reach it.
     */
    private var tempInitCallBack: InitCallBack? = null

    init {
        SdkLogger.info(LOG_TAG) { "create new meeting manager  ${hashCode()}" }
        // Registers this manager, which startJoinMeeting later reads through getLastMeetingManager
        // to end another manager that is still joining or joined.
        MeetingNetwork.instance.setMeetingManager(this@AMSDKMeetingManagerImpl)
    }

    override val liveManager = LiveManagerImpl(this)
    /**
     * One handler object serves as the listener for the media connection, the streams, the bridge
     * and the member manager. releaseMeetingManager resets its reconnect state.
     */
    private val meetingCallbackHandler = MeetingCallbackHandler()
    /**
     * Starts without a self uuid. onInitialized replaces it with one built from the self uuid and
     * any clients carried over from a rejoin.
     */
    internal var memberManager = MemberManager(this@AMSDKMeetingManagerImpl, null, null)
    internal val innerStatus = InnerStatus()
    private var hDManager: HdVideoController = HdVideoController()
    internal var meetingCallback = MeetingCallbackDispatcher()
    /**
     * Every assignment is logged with its old and new value, including assignments that do not
     * change the value.
     */
    private var meetingStatus: AMSDKMeetingStatus
            by Delegates.observable(AMSDKMeetingStatus.STATUS_IDLE) { _, oldValue, newValue ->
                SdkLogger.info(LOG_TAG) { "[${hashCode()}] meeting status changed $oldValue -> $newValue" }
            }

    /**
     * Lets other classes in the module move the status. It goes through the observable delegate,
     * so the change is logged.
     */
    internal fun setMeetingStatus(status: AMSDKMeetingStatus) {
        meetingStatus = status
    }
    /**
     * applyInitConfig replaces this whole object with result.meetingConfigs. Before that, it
     * carries only the call config and initializer that initMeeting set.
     */
    internal var meetingConfigs = MeetingConfigs()
    private var deviceActionPlugin = CameraSwitcher(this@AMSDKMeetingManagerImpl)
    /**
     * JSON config from the initialization result. It is cleared and refilled in applyInitConfig,
     * and getAttribute reads pstnPhoneNum from it.
     */
    private var clientConfigs = JSONObject()
    override val hostManager: AMSDKHostManagerImpl = AMSDKHostManagerImpl(this)
    override val transcriptionManager: TranscriptionManagerImpl = TranscriptionManagerImpl(this)
    override val annotationManager: AnnotationLabelManager = AnnotationLabelManager(this)
    /**
     * Wall-clock milliseconds from when media negotiation first marks the meeting joined. It stays
     * -1 until then, and handleMeetingCompleted uses the current time for any value of 0 or less.
     */
    var meetingJoinTime: Long = -1L
        private set
    override val remoteConfigManager: RemoteConfigManagerImpl = RemoteConfigManagerImpl(this)
    override val videoEffectManager: AMSDKVideoEffectManager = AMSDKVideoEffectManagerImpl(this)
    private var deviceManagerImpl: AMSDKDeviceManagerImpl = AMSDKDeviceManagerImpl(this)
    /**
     * Built on first use, either by the roomManager getter or by a room confirmation message in
     * onWsMessage.
     */
    private val roomActionManager: RoomManagerImpl by lazy {
        RoomManagerImpl(this)
    }

    /**
     * The local member from MemberManager. It is null until the member manager knows the self
     * member.
     */
    override val publisherClient: AMSDKMeetingClient?
        get() = memberManager.selfMember

    override val creatorClient: AMSDKMeetingClient?
        get() = memberManager.activeClient

    override val allClients: List<AMSDKMeetingClient>
        get() = memberManager.clientList

    override val deviceManager: AMSDKDeviceManager
        get() = deviceManagerImpl

    override val onlineClients: List<AMSDKMeetingClient>
        get() = memberManager.onlineClients

    override val isMCU: Boolean
        get() = meetingConfigs.isMcu

    override val isHostEnabled: Boolean
        get() = innerStatus.isHostEnabled

    override val isMeetingLocked: Boolean
        get() = innerStatus.isMeetingLocked

    override fun getClient(uuid: String): AMSDKMeetingClient? {
        return memberManager.getClient(uuid)
    }

    internal fun getClient(predicate: (AMSDKMeetingClient) -> Boolean): AMSDKMeetingClient? {
        return memberManager.findClient(predicate)
    }

    override val roomManager: AMSDKRoomManager
        get() = roomActionManager

    /**
     * Reports false when there is no media connection, before joining or after release.
     */
    fun isSpeakerEnabled(): Boolean {
        return mediaConnection?.isSpeakerEnabled ?: false
    }

    override val SDKVersion: String
        get() = "1.2.2.7"

    /**
     * Builds the join parameters and starts the chosen initializer. If createJoinParams returns
     * null, this method does nothing more: no timeout is scheduled, no initializer runs and
     * callBack is not called from here.
     */
    private fun initMeeting(
        configs: Map<String, Any?>,
        existClientList: Map<String, MeetingMemberClient>?,
        callBack: AMSDKActionCallBack
    ) {
        val initCallBack = InitCallBack(existClientList, callBack)
        val config = MeetingParamsBuilder.createJoinParams(configs, initCallBack)
        if (config != null) {
            // Arguments are in the order withoutMedia, preView, onlyVC. The first call with any
            // flag set also latches modeInitialized inside InnerStatus.
            innerStatus.updateModes(
                config.commonConfig.initJoinMeetingWithOutMedia,
                config.commonConfig.initJoinMeetingWithPreView,
                config.commonConfig.initJoinMeetingOnlyVC
            )
            // The monitor treats every join type except the cloud WebSocket one as internal.
            val isInternalVersion = config.commonConfig.joinType != AMSDKJoinType.CLOUD_WSS
            AMSDKMonitor.setIsInternalVersion(isInternalVersion)
            // Any active wait mode gets the 180 s background timeout and a plain join gets 60 s.
            // For example, a preview join schedules onJoinMeetingTimeOut 180000 ms ahead.
            startJoinRoomTimeoutTask(innerStatus.isAnyModeActive())
            // The when covers every AMSDKJoinType value. Both WebSocket types use the same
            // initializer class and differ only in the channel path they are given.
            val initializer: AMSDKMeetingInitializer = when (config.commonConfig.joinType) {
                AMSDKJoinType.CLOUD_WSS -> WebSocketInitializer(VC_PATH_PASS)
                AMSDKJoinType.FREE_API, AMSDKJoinType.FREE_API_ROOM -> HttpInitializer()
                AMSDKJoinType.INTERNAL_WSS -> WebSocketInitializer(VC_PATH_INTERNAL)
            }
            // Stored before initialize runs, so updateConfig calls made while initialization is in
            // flight reach this callback.
            tempInitCallBack = initCallBack
            meetingConfigs.meetingCallConfig = config.commonConfig
            meetingConfigs.initializer = initializer
            // The initializer reports back through initCallBack: onInitialized on success,
            // onInitFailed on failure.
            initializer.initialize(config, initCallBack)
        }
    }

    /**
     * Runs on the main looper from MediaConnectionInitTask. If the status has already left JOINING
     * by then (left, timed out or failed), it dispatches a leave with code 1121 instead of
     * building a connection.
     */
    private fun initMediaConnection(initResult: AMSDKMeetingInitializer.InitialResult, callBack: AMSDKActionCallBack?) {
        // Cleared first, so a later only-VC updateConfig cannot post this setup a second time.
        mediaConnectionInitTask = null
        SdkLogger.debug(LOG_TAG) { "start init media connection" }
        if (meetingStatus != AMSDKMeetingStatus.STATUS_JOINING) {
            dispatchLeaveRoom("1121", null, "meeting already init")
            return
        }
        // Values come from meetingConfigs as replaced in applyInitConfig and from the init
        // result's device media and switch configs. An explicit dataChannel setting wins;
        // otherwise the data channel is on only for non-MCU meetings.
        val configBuilder = AMRTCMediaConnectionConfig.Builder()
            .mediaConnectionMode(meetingConfigs.meetingCallConfig.connectionMode)
            .captureToTexture(true)
            .enableBeautify(meetingConfigs.beautifyEnabled)
            .context(meetingConfigs.context)
            .isOutSide(innerStatus.isOutside())
            .okHttpClient(meetingConfigs.okHttpClient)
            .eglBase(meetingConfigs.meetingCallConfig.elgBase.rtcEglBase)
            .mediaConfigs(initResult.deviceMediaConfig)
            .switchConfigs(initResult.switchConfig)
            .dataChannelFlag(meetingConfigs.meetingCallConfig.dataChannel ?: !meetingConfigs.isMcu)
            .enableVideoHwAcceleration(false)
            .useSimulcast(true)
            .clientType(meetingConfigs.meetingCallConfig.clientType)
            .enableLogger(NetworkInfoHelper.hasApplicationFlags(meetingConfigs.context))
            .enableBWE(
                meetingConfigs.meetingCallConfig.enableBwe ?: if (meetingConfigs.isMcu) {
                    // Fallback when enableBwe is null: bandwidth estimation is off for MCU
                    // meetings and on for all others.
                    false
                } else {
                    true
                }
            )
            .enableAudioProximity(false)
            .featureMode(AMRTCFeaturesMode.FEATURES_MODE_VIDEO)
            .addAdditionHeaders(meetingConfigs.meetingCallConfig.additionHeaders)
            .useSpeakerLouder(meetingConfigs.meetingCallConfig.defaultSpeakerOpen)
            .enableVideoEffect(meetingConfigs.meetingCallConfig.enableVideoEffect)
            .setRtcLogDir(meetingConfigs.meetingCallConfig.rtcLogDir)
            .openCameraIdlePicture(meetingConfigs.meetingCallConfig.openCameraIdlePicture)
            .setRTCLogFilePrefix("meeting_${meetingConfigs.meetingCallConfig.meetingUuid}")
            .enableSoft3AAlgorithm(meetingConfigs.meetingCallConfig.enableSoft3AAlgorithm)
            .build()
        SdkLogger.info(LOG_TAG) { "init media connection ${initResult.bizParams}" }
        // The same handler object is passed for both callback parameters, so connection and stream
        // events all land in MeetingCallbackHandler.
        mediaConnection = AMRTCMediaConnection(
            meetingCallbackHandler,
            initResult.bizParams,
            configBuilder,
            null,
            meetingCallbackHandler
        )
        // Starts an AEC dump on the new connection only when the call config enables it.
        checkAndStartAecDump()
        // Binds HD video control to the new connection and to the member manager that
        // onInitialized has just replaced.
        hDManager.bind(mediaConnection, memberManager)
        // Auto camera handling starts here and is stopped in releaseMeetingManager under the same
        // flag.
        if (meetingConfigs.isAutoCameraEnabled) {
            deviceManagerImpl.startAutoCameraStatusHandle()
        }
        // The audio focus listener can only be registered now, because it needs this connection's
        // audio manager.
        checkAutoAdjustAudioChange()
        // callBack is the one startJoinMeeting passed down, and its onSuccess goes on to
        // realJoinMeeting.
        callBack?.onSuccess()
    }

    /**
     * Creates the local publisher stream in one of two phases. Before media connects
     * (mediaConnected false), only no-media or preview joins create a stream: audio off, with
     * video only in preview. After media connects, only joins with no wait mode active create the
     * full audio stream, plus video if the call supports it. A call in the wrong phase is dropped;
     * for example, a preview join that connects media returns at the first check until updateModes
     * clears the flags.
     */
    private fun initAndCreatePublisherStream(mediaConnected: Boolean) {
        if (mediaConnected) {
            if (innerStatus.isNoMediaOrPreview) {
                SdkLogger.debug(LOG_TAG) { "drop init publisher stream when mediaConnected, ${innerStatus.describeStatus()}" }
                return
            }
            val supportVideo = meetingConfigs.meetingCallConfig.supportVideo
            val videoOpened = meetingConfigs.meetingCallConfig.defaultCameraOpen
            SdkLogger.debug(LOG_TAG) { "init publisher stream when mediaConnected,  $supportVideo ${publisherStream == null}" }
            // Any earlier stream is unpublished before the replacement is built from it.
            publisherStream?.let {
                mediaConnection?.unPublishStream(it)
            }
            val options = AMRTCMediaStreamOptions.Builder()
                .audio(true)
                .video(supportVideo)
                .id(
                    publisherClient?.uuid
                )
                .vHeight(AMRTCMediaConnectionConfig.getConfigVideoHeight())
                .vWidth(AMRTCMediaConnectionConfig.getConfigVideoWidth())
                .vFps(AMRTCMediaConnectionConfig.getConfigVideoFps())
                .local(true)
                .build()
            // The new stream is not stored in publisherStream. It reports through the handler
            // given here, and the CreateSuccess state leads to publishLocalStream.
            AMRTCMediaStream(options, meetingCallbackHandler).initStream(
                mediaConnection,
                publisherStream,
                videoOpened,
                true,
                true
            )
        } else {
            // The pre-media stream exists only for no-media or preview joins; a plain join waits
            // for media to connect.
            if (!innerStatus.isNoMediaOrPreview) {
                SdkLogger.debug(LOG_TAG) { "drop init publisher stream, ${innerStatus.describeStatus()}" }
                return
            }
            val options = AMRTCMediaStreamOptions.Builder()
                .audio(false)
                .video(innerStatus.isPreView())
                .id(publisherClient?.uuid)
                .vHeight(AMRTCMediaConnectionConfig.getConfigVideoHeight())
                .vWidth(AMRTCMediaConnectionConfig.getConfigVideoWidth())
                .vFps(AMRTCMediaConnectionConfig.getConfigVideoFps())
                .local(true)
                .build()
            val mediaStream = AMRTCMediaStream(
                options,
                this@AMSDKMeetingManagerImpl.meetingCallbackHandler,
            )
            val videoOpened = meetingConfigs.meetingCallConfig.defaultCameraOpen
            // Passes no previous stream. The preview flag is given so the stream captures video
            // only in preview mode.
            mediaStream.initStream(mediaConnection, null, videoOpened, innerStatus.isPreView(), true)
            SdkLogger.debug(LOG_TAG) { "pre init publisher stream,  ${innerStatus.describeStatus()}" }
            // Kept so the full stream created after media connects can replace it.
            publisherStream = mediaStream
        }
    }

    /**
     * Creates the dump file at the path in the call config and asks the connection to write AEC
     * data there.
     */
    private fun checkAndStartAecDump() {
        if (!meetingConfigs.meetingCallConfig.enableAecDump) {
            return
        }
        val dumpFile = AecDumpUtils.create(meetingConfigs.meetingCallConfig.aecDumpFilePath)
        mediaConnection?.startAECDump(dumpFile.absolutePath, dumpFile.name)
    }

    /**
     * needSyncStatus is true when the meeting action is a MeetingControlChannel. In that case the
     * member list is requested on that channel; otherwise the bridge is asked to connect.
     */
    private fun realJoinMeeting(needSyncStatus: Boolean) {
        // Subscribes the handler to the member manager that onInitialized created, so member
        // events start flowing now.
        memberManager.addListener(meetingCallbackHandler)
        if (needSyncStatus) {
            (clientMessageBridge as? MeetingControlChannel)?.requestMemberList()
        } else {
            clientMessageBridge?.connect()
        }
    }

    /**
     * When there is no media connection, nothing is requested and the callback is never called.
     */
    override fun getMediaStats(callback: AMSDKMediaStatusCallBack) {
        mediaConnection?.let {
            MediaConnectionUtils.getMediaStats(it, callback)
        }
    }

    /**
     * When autoAdjustAudioFocus is set, it saves the local audio state and output device on a
     * transient focus loss and mutes, then restores them on regain. Example: the user is unmuted
     * and a phone call takes focus, so audio is saved as on and muted with operation
     * audioFocusLoss. When focus returns, isAudioFocusLost is still true, so audio is unmuted and
     * the saved device selected again. If the user muted or unmuted in between, muteAudio with
     * operation user cleared the flag, and the regain changes nothing.
     */
    private fun checkAutoAdjustAudioChange() {
        if (meetingConfigs.meetingCallConfig.autoAdjustAudioFocus) {
            AMSDKMonitor.event("conference", "enableAutoAudioAdjust", null)
            SdkLogger.debug(LOG_TAG) { "auto adjust audio change enabled" }
            mediaConnection?.let { connection ->
                connection.audioManager?.let { audioManager ->
                    audioManager.setAudioFocusChangeListener { focusChange ->
                        val clientImpl = publisherClient as? MeetingClientImpl
                        // Focus changes other than a gain or a transient loss are only logged.
                        when (focusChange) {
                            AudioManager.AUDIOFOCUS_GAIN -> {
                                // True only if a transient loss was recorded and no user mute
                                // action has cleared it since.
                                val changAudio = innerStatus.isAudioFocusLost()
                                val audioStatus = innerStatus.isLocalAudioOn
                                AMSDKMonitor.event(
                                    "conference",
                                    "gainAudioFocus",
                                    mapOf(
                                        "changAudio" to changAudio.toString(),
                                        "audioStatus" to audioStatus.toString()
                                    )
                                )
                                SdkLogger.info(LOG_TAG) { "gain audio focus $focusChange $changAudio $audioStatus" }
                                if (changAudio) {
                                    // Without a MeetingClientImpl publisher, only the connection's
                                    // audio is toggled. Otherwise the change goes through the
                                    // client's async mute, so member state follows it.
                                    if (clientImpl == null) {
                                        mediaConnection?.setAudioEnable(audioStatus)
                                    } else {
                                        clientImpl.setAudioMuteAsync(!audioStatus, "audioFocusLossGain", null)
                                    }
                                    if (innerStatus.audioDevice() != null) {
                                        changeAudioOutput(innerStatus.audioDevice())
                                    }
                                }
                            }
                            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                                innerStatus.setAudioFocusLost(true)
                                // Saves the publisher's audio state if there is a publisher,
                                // otherwise the connection's, otherwise true.
                                innerStatus.setLocalAudioOn(
                                    publisherClient?.isAudioOn ?: mediaConnection?.audioEnableState ?: true
                                )
                                // Remembers the current output device, so a gain can route back to
                                // it.
                                innerStatus.setAudioDevice(mediaConnection?.audioManager?.selectedAudioDevice)
                                AMSDKMonitor.event(
                                    "conference",
                                    "lossAudioFocus",
                                    mapOf("localAudio" to innerStatus.isLocalAudioOn.toString())
                                )
                                SdkLogger.info(LOG_TAG) { "loss audio focus $focusChange" }
                                if (clientImpl != null) {
                                    // Operation audioFocusLoss is not user, so muteAudio keeps the
                                    // focus flag and the saved audio state set just above.
                                    muteAudio(clientImpl, true, "audioFocusLoss", null, true)
                                } else {
                                    mediaConnection?.setAudioEnable(false)
                                }
                            }
                            else -> {
                                SdkLogger.info(LOG_TAG) { "audio focus change $focusChange" }
                            }
                        }
                    }
                }
            }
        } else {
            AMSDKMonitor.event("conference", "disableAutoAudioAdjust", null)
            SdkLogger.info(LOG_TAG) { "auto adjust audio change disabled" }
        }
    }

    /**
     * REJOINING counts as joined, so joined-only paths keep working during a rejoin.
     */
    override val isMeetingJoined: Boolean
        get() = meetingStatus == AMSDKMeetingStatus.STATUS_JOINED || meetingStatus == AMSDKMeetingStatus.STATUS_REJOINING

    /**
     * Called for signal errors 404 and 405. The rejoin needs an app callback, saved join configs
     * and fewer than 5 earlier rejoins. It then releases for rejoin and starts the join again
     * after 1 s, with the old members and the current audio/video state. Otherwise the meeting
     * ends with code 108. Example: with rejoinCount at 4, the rejoin runs and the count becomes 5;
     * the next failure sees 5 and dispatches a leave.
     */
    private fun rejoinMeetingWhenFailed(internalLeaveCode: String, errorMsg: String?) {
        SdkLogger.info(LOG_TAG) { "rejoin meeting when failed $internalLeaveCode $errorMsg" }
        AMSDKMonitor.action(
            "conference", "rejoinRoom", mapOf(
                "level" to "info",
                "errorCode" to internalLeaveCode,
                "errorMsg" to errorMsg
            )
        )
        val callback = meetingCallback.callback
        val joinConfigs = originalJoinConfigs
        if (callback != null && joinConfigs != null && innerStatus.getRejoinCount() < MAX_REJOIN_TIMES) {
            // Publisher and member map are read before releaseMeetingManager resets memberManager,
            // so the rejoin can hand them to startJoinMeeting.
            val clientImpl = publisherClient
            val memberMap = memberManager.clientMap
            // A release for rejoin keeps the join configs, meeting configs and video effects, and
            // does not force the status to FINISHED.
            releaseMeetingManager(true)
            MainThreadScheduler.runOnMainDelayed({
                // leaveMeeting, finishMeeting or hanging up the publisher during the 1 s delay
                // clears allowRejoin. The restart is then dropped and only the timeout is stopped.
                if (!innerStatus.isAllowRejoin()) {
                    stopJoinRoomTimeoutTask()
                    return@runOnMainDelayed
                }
                innerStatus.setRejoinCount(innerStatus.getRejoinCount() + 1)
                // Callbacks are paused for the rejoin. handleMeetingCompleted and finishMeeting
                // resume them.
                meetingCallback.pause()
                // Reset to IDLE so startJoinMeeting takes the fresh-join branch rather than
                // reporting an unexpected status.
                meetingStatus = AMSDKMeetingStatus.STATUS_IDLE
                val rejoinMap = HashMap<String, Any?>()
                rejoinMap.putAll(joinConfigs)
                clientImpl?.let {
                    // Carries the publisher's current camera and mute state into the new join's
                    // configs under internal keys.
                    rejoinMap["internal_default_video_on"] = clientImpl.isVideoOn
                    rejoinMap["internal_default_audio_mute"] = !clientImpl.isAudioOn
                }
                startJoinMeeting(rejoinMap, memberMap, callback)
            }, 1000)
        } else {
            dispatchLeaveRoom("108", internalLeaveCode, "media connection failed")
        }
    }

    /**
     * Returns at once. The join runs on a new thread named joinMeeting, and status errors reach
     * callback on the main thread.
     */
    override fun joinMeeting(configs: Map<String, Any?>, callback: AMSDKMeetingCallBack) {
        // Only the first join records the start of this marker; later joins and rejoins leave it
        // alone.
        if (!AMSDKMonitor.hasRecord("meeting.ui.invokeMeetingSDK")) {
            AMSDKMonitor.recordStart("meeting.ui.invokeMeetingSDK")
        }
        Thread({
            startJoinMeeting(configs, null, callback)
        }, "joinMeeting").start()
    }

    override fun setMeetingCallBack(callback: AMSDKMeetingCallBack) {
        meetingCallback.callback = callback
    }

    /**
     * Only IDLE starts a join; every other status reports UNEXPECTED_STATUS on the main thread.
     * Since only the rejoin path sets IDLE again, a manager that reached FINISHED or ERROR cannot
     * join again through this method.
     */
    private fun startJoinMeeting(
        configs: Map<String, Any?>,
        existClientList: Map<String, MeetingMemberClient>?,
        callback: AMSDKMeetingCallBack
    ) {
        when (meetingStatus) {
            AMSDKMeetingStatus.STATUS_IDLE -> {
                // Saved first, so a rejoin can replay exactly these configs.
                originalJoinConfigs = configs
                AMSDKMonitor.startJoining()
                MeetingParamsBuilder.initMonitor(configs)
                deviceManagerImpl.initWhenJoin(configs["appContext"] as? Context)
                val lastMeeting = MeetingNetwork.instance.getLastMeetingManager()
                // If another manager is still joining or joined, it is ended with code 111 before
                // this one goes on.
                if (lastMeeting != this) {
                    val statusLast = lastMeeting?.meetingStatus
                    if (statusLast == AMSDKMeetingStatus.STATUS_JOINED ||
                        statusLast == AMSDKMeetingStatus.STATUS_REJOINING ||
                        statusLast == AMSDKMeetingStatus.STATUS_JOINING
                    ) {
                        lastMeeting?.dispatchLeaveRoom("111")
                    }
                }
                ConferenceReporter.reportJoinMeeting(configs)
                meetingCallback.callback = callback
                // Set before initMeeting, so initMediaConnection's JOINING check and
                // isMeetingJoined see a join in progress.
                meetingStatus = AMSDKMeetingStatus.STATUS_JOINING
                initMeeting(configs, existClientList, object : AMSDKActionCallBack {
                    override fun onSuccess() {
                        // Stays JOINING. JOINED is set only in onMeetingJoinedInternal, after
                        // media negotiation succeeds.
                        meetingStatus = AMSDKMeetingStatus.STATUS_JOINING
                        // The meeting action is set in applyInitConfig, which has already run when
                        // this callback fires.
                        realJoinMeeting(meetingActionHandler is MeetingControlChannel)
                    }

                    override fun onFailed(errCode: String, errorMsg: String?) {
                        // Any initialization failure ends the join with code 1124 and keeps the
                        // initializer's code as the original error.
                        dispatchLeaveRoom("1124", errCode, errorMsg)
                    }
                })
            }

            AMSDKMeetingStatus.STATUS_JOINING -> {
                MainThreadScheduler.runOnMain {
                    callback.onError(AMSDKErrorCode.UNEXPECTED_STATUS, "meeting joining")
                }
            }

            AMSDKMeetingStatus.STATUS_JOINED, AMSDKMeetingStatus.STATUS_REJOINING -> {
                MainThreadScheduler.runOnMain {
                    callback.onError(AMSDKErrorCode.UNEXPECTED_STATUS, "meeting joined")
                }
            }

            AMSDKMeetingStatus.STATUS_ERROR, AMSDKMeetingStatus.STATUS_FINISHED -> {
                MainThreadScheduler.runOnMain {
                    callback.onError(AMSDKErrorCode.UNEXPECTED_STATUS, "meeting finished")
                }
            }
        }
    }

    /**
     * Clears allowRejoin first, so a pending delayed rejoin does not start again after the leave.
     */
    override fun leaveMeeting() {
        innerStatus.setAllowRejoin(false)
        dispatchLeaveRoom("107")
    }

    /**
     * Turns an internal end code into either a finish or an error callback. While joined or
     * joining, a finish mapping wins and an error mapping is the fallback; in any other status the
     * error mapping wins. If neither maps, no callback fires, but the status still becomes ERROR
     * (joined or joining) or FINISHED (otherwise). Teardown and reporting run in every case.
     */
    internal fun dispatchLeaveRoom(
        internalEndCode: String,
        originalErrCode: String? = null,
        errMsg: String? = null
    ) {
        // Read once, because handleMeetingCompleted changes the status before the report.
        val isJoined = isMeetingJoined
        SdkLogger.info(LOG_TAG) { "dispatch leave room $internalEndCode $originalErrCode $errMsg $isJoined" }
        val (progress, status) = if (isJoined || meetingStatus == AMSDKMeetingStatus.STATUS_JOINING) {
            val codeInfo = AMSDKInternalEndCode.toFinishCode(internalEndCode, errMsg)
            if (codeInfo != null) {
                meetingCallback.onMeetingFinish(codeInfo.first, codeInfo.second)
                "meetingFinish" to AMSDKMeetingStatus.STATUS_FINISHED
            } else {
                val errorInfo = AMSDKInternalEndCode.toErrorCode(internalEndCode, errMsg)
                if (errorInfo != null) {
                    meetingCallback.onError(errorInfo.first, errorInfo.second)
                }
                "meetingError" to AMSDKMeetingStatus.STATUS_ERROR
            }
        } else {
            val errorInfo = AMSDKInternalEndCode.toErrorCode(internalEndCode, errMsg)
            if (errorInfo != null) {
                meetingCallback.onError(errorInfo.first, errorInfo.second)
                "meetingError" to AMSDKMeetingStatus.STATUS_ERROR
            } else {
                val codeInfo = AMSDKInternalEndCode.toFinishCode(internalEndCode, errMsg)
                if (codeInfo != null) {
                    meetingCallback.onMeetingFinish(codeInfo.first, codeInfo.second)
                }
                "meetingFinish" to AMSDKMeetingStatus.STATUS_FINISHED
            }
        }
        // progress names the outcome for the join-process log.
        handleMeetingCompleted(status, progress)
        ConferenceReporter.reportLeaveRoom(internalEndCode, originalErrCode, errMsg)
    }

    /**
     * Sets the final status before the release, so releaseMeetingManager keeps ERROR instead of
     * replacing it with FINISHED.
     */
    private fun handleMeetingCompleted(meetingStatus: AMSDKMeetingStatus, progress: String) {
        this.meetingStatus = meetingStatus
        // Undoes the pause a rejoin may have applied, so the finish or error callback can reach
        // the app.
        meetingCallback.resume()
        // If the meeting never joined (join time still -1), the current time is used as the start.
        val startTime = if (meetingJoinTime <= 0) {
            System.currentTimeMillis()
        } else {
            meetingJoinTime
        }
        AMSDKMonitor.checkAndPrintJoinProcess(progress, startTime)
        // Turns off monitor recording for the rest of this manager's life.
        AMSDKMonitor.enableRecord(false)
        releaseMeetingManager()
    }

    /**
     * Synchronized teardown. With needRejoin false the release is final: video effects are
     * finished, join and meeting configs cleared, the log thread released, and the status forced
     * to FINISHED unless it is already FINISHED or ERROR. With needRejoin true those steps are
     * skipped and the status is left for the rejoin to set.
     */
    @Synchronized
    private fun releaseMeetingManager(needRejoin: Boolean = false) {
        if (meetingConfigs.isAutoCameraEnabled) {
            deviceManagerImpl.stopAutoCameraStatusHandle()
        }
        if (!needRejoin) {
            (videoEffectManager as? ActionCallback)?.onFinished()
        }
        // Failures while removing audio events are only printed, so the rest of the teardown still
        // runs.
        try {
            mediaConnection?.audioManager?.removeAudioManagerEvents(deviceManagerImpl.getAudioEvents())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (meetingStatus != AMSDKMeetingStatus.STATUS_FINISHED &&
            meetingStatus != AMSDKMeetingStatus.STATUS_ERROR &&
            !needRejoin
        ) {
            meetingStatus = AMSDKMeetingStatus.STATUS_FINISHED
        }
        deviceActionPlugin.reset()
        // Dropping the action handler means later mute, call and chat requests do nothing until a
        // new join sets it.
        meetingActionHandler = null
        stopJoinRoomTimeoutTask()
        meetingCallbackHandler.reset()
        // Stops the initializer in the current meetingConfigs, which may be the object
        // applyInitConfig installed.
        meetingConfigs.initializer?.stop()
        if (!needRejoin) {
            stopJoinRoomTimeoutTask()
        }
        // The bridge is disconnected and member state reset before the media connection is closed.
        clientMessageBridge?.disconnect()
        clientMessageBridge = null
        memberManager.reset()
        mediaConnection?.stopAECDump()
        // Disconnects with code 16 and reason NORMAL_CLEARING.
        mediaConnection?.disconnect(16, "NORMAL_CLEARING")
        mediaConnection = null
        hDManager.release()
        // Host state is reset on every release, including releases for rejoin.
        hostManager.reset()
        if (!needRejoin) {
            originalJoinConfigs = null
            meetingConfigs.reset()
            SdkLogger.releaseLogThread()
        }
    }

    /**
     * Asks the server to hang up everyone, but only when both a publisher and an action handler
     * exist. Unlike leaveMeeting, it does not go through dispatchLeaveRoom, so no finish or error
     * callback is sent from here. The status is set to FINISHED after the release, and callbacks
     * are resumed.
     */
    override fun finishMeeting() {
        AMSDKMonitor.event("conference", "hangupAllOnlineRoom", null)
        innerStatus.setAllowRejoin(false)
        publisherClient?.let {
            // A publisher without a userId sends an empty string.
            meetingActionHandler?.hangUpAll(it.userId ?: "", null)
        }
        AMSDKMonitor.checkAndPrintJoinProcess("meetingFinish", meetingJoinTime)
        releaseMeetingManager()
        meetingStatus = AMSDKMeetingStatus.STATUS_FINISHED
        meetingCallback.resume()
    }

    override val status: AMSDKMeetingStatus
        get() = meetingStatus

    /**
     * meetingId and meetingUuid both return meetingCallConfig.meetingUuid. Any exception or unknown key
     * gives null.
     */
    override fun getAttribute(key: String): Any? {
        return when (key) {
            "meetingId" -> {
                try {
                    meetingConfigs.meetingCallConfig.meetingUuid
                } catch (e: Exception) {
                    null
                }
            }

            "meetingInfo" -> {
                try {
                    meetingConfigs.meetingInfo
                } catch (e: Exception) {
                    null
                }
            }

            "meetingUuid" -> {
                try {
                    meetingConfigs.meetingCallConfig.meetingUuid
                } catch (e: Exception) {
                    null
                }
            }

            "switchConfig" -> {
                try {
                    meetingConfigs.switchConfig
                } catch (e: Exception) {
                    null
                }
            }

            "meetingInfoStr" -> {
                try {
                    meetingConfigs.meetingInfoStr
                } catch (e: Exception) {
                    null
                }
            }

            "pstnPhoneNum" -> {
                // Read from the JSON config of the init result. Unlike the keys above, it is not
                // wrapped in a try.
                clientConfigs["pstnPhoneNum"]
            }

            else -> {
                null
            }
        }
    }

    /**
     * With no publisher or no action handler, nothing is sent and callback is never called.
     */
    override fun sendChatMessage(msg: AMSDKChatMessage, callback: AMSDKActionCallBack) {
        publisherClient?.let {
            meetingActionHandler?.sendChatMessage(it.uuid, msg, MeetingCallbackHandlerHelper(callback))
        }
    }

    /**
     * Keeps one ScreenShareManager2 per manager, created on first share and reused after that.
     */
    override fun startShareScreen(screenCaptureIntent: Intent, enableWaterMark: Boolean) {
        var screenShareManager = this.screenShareManager
        if (screenShareManager == null) {
            screenShareManager = ScreenShareManager2(this)
        }
        this.screenShareManager = screenShareManager
        screenShareManager.startShare(screenCaptureIntent, enableWaterMark)
    }

    /**
     * The short overload turns the watermark on.
     */
    override fun startShareScreen(screenCaptureIntent: Intent) {
        startShareScreen(screenCaptureIntent, true)
    }

    /**
     * Exceptions from any key's handling are logged and swallowed, so callers never see them.
     */
    override fun updateConfig(key: String, value: Any?) {
        try {
            updateConfigInternal(key, value)
        } catch (e: Exception) {
            SdkLogger.warn(LOG_TAG, e) { "update config failed" }
        }
    }

    /**
     * Adjusts settings before or while joining. cameraOpen, speakerEnabled and muteAudio must be
     * Boolean and are ignored once joined. Each is written both to the pending InitCallBack and to
     * the current call config. Keys not listed here do nothing.
     */
    private fun updateConfigInternal(key: String, value: Any?) {
        SdkLogger.debug(LOG_TAG) { "update config $key $value" }
        when (key) {
            "cameraOpen" -> {
                val videoOpen = value as? Boolean
                if (videoOpen == null) {
                    SdkLogger.warn(LOG_TAG) { "cameraOpen value invalid $key $value" }
                    return
                }
                if (isMeetingJoined) {
                    SdkLogger.warn(LOG_TAG) { "cameraOpen after joined $key" }
                    return
                }
                // Needed because applyInitConfig replaces meetingConfigs; a value set only on the
                // current call config would be lost if initialization finished afterwards.
                tempInitCallBack?.setCameraOpen(videoOpen)
                meetingConfigs.meetingCallConfig.defaultCameraOpen = videoOpen
            }

            "joinMeetingOnlyVC", "joinMeetingWithoutMedia", "joinMeetingWithPreview" -> {
                // Only false ends the wait; true is logged and ignored. False clears all three
                // mode flags together, whichever of the three keys was sent.
                val waitFlag = value as? Boolean ?: return
                if (waitFlag) {
                    SdkLogger.warn(LOG_TAG) { "join meeting flag enabled" }
                    return
                }
                AMSDKMonitor.exitWaiting()
                AMSDKMonitor.recordSuccess("meeting.waitingLaunch")
                innerStatus.updateModes(false, false, false)
                // For only-VC, onInitialized deferred the media connection, so its task is posted
                // now. For the other two modes media is already set up, and the join is completed
                // through changeMeetingJoinedStatusForBackGroundJoin.
                if (key == "joinMeetingOnlyVC") {
                    mediaConnectionInitTask?.let {
                        Handler(Looper.getMainLooper()).post(it)
                    }
                } else {
                    changeMeetingJoinedStatusForBackGroundJoin()
                }
            }

            "screenSharingForceLandScape" -> {
                val forcedLandscape = value as? Boolean ?: return
                meetingConfigs.meetingCallConfig.forceScreenSharingLandScape = forcedLandscape
                // Applied to the live connection only while a share is running; otherwise the
                // config is read when a share starts.
                if (isSharingScreen) mediaConnection?.changScreenSharingLandScape(forcedLandscape)
            }

            "speakerEnabled" -> {
                val speakerEnabled = value as? Boolean
                if (speakerEnabled == null) {
                    SdkLogger.warn(LOG_TAG) { "speakerEnabled value invalid $key $value" }
                    return
                }
                if (isMeetingJoined) {
                    SdkLogger.warn(LOG_TAG) { "speakerEnabled after joined $key" }
                    return
                }
                tempInitCallBack?.setSpeakerEnabled(speakerEnabled)
                meetingConfigs.meetingCallConfig.defaultSpeakerOpen = speakerEnabled
            }

            "muteAudio" -> {
                val muteOption = value as? Boolean
                if (muteOption == null) {
                    SdkLogger.warn(LOG_TAG) { "muteAudio value invalid $key $value" }
                    return
                }
                if (isMeetingJoined) {
                    SdkLogger.warn(LOG_TAG) { "muteAudio after joined $key" }
                    return
                }
                tempInitCallBack?.setAudioMuted(muteOption)
                meetingConfigs.meetingCallConfig.defaultMuteAudio = muteOption
            }
        }
    }

    override val isSharingScreen: Boolean
        get() = mediaConnection?.isScreenSharing ?: false

    override fun stopShareScreen() {
        screenShareManager?.stopShare()
    }

    /**
     * Same as the overload below, with no extra parameters.
     */
    override fun enableHDVideo(client: AMSDKMeetingClient, enable: Boolean) {
        hDManager.enableHdVideo(client.uuid, enable, null)
    }

    override fun enableHDVideo(client: AMSDKMeetingClient, enable: Boolean, extraParams: Map<String, Any>?) {
        hDManager.enableHdVideo(client.uuid, enable, extraParams)
    }

    override val isBeautifierAvailable: Boolean
        get() {
            // True only when joined, video is supported and the device media config turned
            // beautify on in applyInitConfig.
            return if (isMeetingJoined && meetingConfigs.meetingCallConfig.supportVideo) {
                meetingConfigs.beautifyEnabled
            } else {
                false
            }
        }

    override fun openBeautifier(open: Boolean) {
        mediaConnection?.openBeautifier(open)
    }

    override val isBeautifierOpened: Boolean
        get() = mediaConnection?.isBeautifierOpened ?: false

    /**
     * Returns false when a check stops the call. Without video support, only two cases pass: the
     * publisher turning video off, or a screen-share client. The client must also have a stream.
     * The connection is asked to stream video always for the publisher, and for other clients only
     * when their sharing state differs from the request. Stream-ready is updated only if that call
     * succeeds. The method returns true once past the checks, even when no connection call was
     * made.
     */
    internal fun enableVideo(client: MeetingMemberClient, actionSource: String, videoEnabled: Boolean): Boolean {
        if (!meetingConfigs.meetingCallConfig.supportVideo
            && (!(client.isPublisher && !videoEnabled) && client.clientType != AMSDKClientType.TYPE_SCREEN_SHARE)
        ) {
            SdkLogger.info(LOG_TAG) { "enable video ignored" }
            return false
        }
        SdkLogger.info(LOG_TAG) { "enable video $actionSource $client $videoEnabled" }
        val clientUuid = client.uuid
        if (client.getStream() == null) {
            SdkLogger.info(LOG_TAG) { "enable video without stream $client" }
            return false
        }
        if (client.isPublisher || client.isSharing() != videoEnabled) {
            mediaConnection?.let {
                if (it.streamVideo(clientUuid, videoEnabled)) {
                    client.setStreamReady(videoEnabled)
                }
            }
        }
        // Listeners are told about video changes even when the connection call was skipped or
        // failed.
        memberManager.notifyVideoChange(client)
        return true
    }

    /**
     * For the publisher, it mutes locally and, when immediateSyncPublish is set, dispatches a mute
     * DeviceMsg. It then always sends muteMessage for the target. Unlike muteAudio, it uses
     * muteMessage rather than muteMember, does not touch the audio-focus state, and its local
     * message is not marked simulated.
     */
    internal fun requestAudioMute(
        client: AMSDKMeetingClient,
        isMute: Boolean,
        callBack: AMSDKActionCallBack?,
        immediateSyncPublish: Boolean = true
    ) {
        val clientUuid = client.uuid
        val clientName = client.name
        SdkLogger.info(LOG_TAG) { "request audio mute $clientName $isMute" }
        // Monitor tags name the target client and mark the event as an action.
        val tagMap = mapOf("to" to clientName, "topic" to "action", "level" to "info")
        if (isMute) {
            AMSDKMonitor.event("conference", "askMute", tagMap)
        } else {
            AMSDKMonitor.event("conference", "askUnmute", tagMap)
        }
        if (client.isPublisher) {
            mediaConnection?.setAudioEnable(!isMute)
            if (immediateSyncPublish) {
                val deviceType = (client as MeetingMemberClient).checkOutDeviceType()
                memberManager.dispatchDeviceMessage(
                    DeviceMsg(
                        deviceMsgType = AMSDKDeviceMsgType.TYPE_MUTE,
                        deviceType = deviceType,
                        uuid = client.uuid,
                        mute = isMute
                    ),
                    null
                )
            }
        }
        meetingActionHandler?.muteMessage(clientUuid, isMute, callBack)
    }

    /**
     * Operation user marks an explicit choice. It clears the audio-focus flag and saves the
     * requested state, so a later focus regain does not override it. Other operations, such as
     * audioFocusLoss and syncRemoteStatus, leave that state alone. The server request goes out
     * before the local audio change.
     */
    internal fun muteAudio(
        client: AMSDKMeetingClient,
        isMute: Boolean,
        operation: String,
        callBack: AMSDKActionCallBack?,
        immediateSyncPublish: Boolean = true
    ) {
        val clientUuid = client.uuid
        val clientName = client.name
        val tagMap = mapOf("to" to clientName, "topic" to "action", "level" to "info", "operation" to operation)
        if (operation == "user") {
            innerStatus.setAudioFocusLost(false)
        }
        if (isMute) {
            AMSDKMonitor.event("conference", "mute", tagMap)
        } else {
            AMSDKMonitor.event("conference", "unmute", tagMap)
        }
        if (operation == "user") {
            innerStatus.setLocalAudioOn(!isMute)
        }
        val actionFlag = meetingActionHandler?.muteMember(clientUuid, isMute, callBack)
        SdkLogger.info(LOG_TAG) { "mute audio $clientName $isMute $operation $actionFlag" }
        if (client.isPublisher) {
            mediaConnection?.setAudioEnable(!isMute)
            // onDeviceMsg passes false here, so a mute echoed back from the server does not
            // dispatch a second local message.
            if (immediateSyncPublish) {
                // The mute message is marked simulated, so handleOnlineDeviceMessage-style checks
                // can tell it from a server message.
                val deviceType = (client as MeetingMemberClient).checkOutDeviceType()
                memberManager.dispatchDeviceMessage(
                    DeviceMsg(
                        deviceMsgType = AMSDKDeviceMsgType.TYPE_MUTE,
                        deviceType = deviceType,
                        uuid = client.uuid,
                        mute = isMute,
                        simulateMsg = true
                    ),
                    null
                )
            }
        }
    }

    /**
     * Runs only when the self uuid is known. Without it, no request is sent and callback is never
     * called.
     */
    override fun muteAllClients(callback: AMSDKActionCallBack) {
        memberManager.selfMemberUuid?.let {
            AMSDKMonitor.event("conference", "muteAll", null)
            meetingActionHandler?.disableMessages(it, MeetingCallbackHandlerHelper(callback))
        }
    }

    /**
     * Uses the same gate as enableVideo: without video support, only the publisher muting or a
     * screen-share client passes. Remote play for the client is stopped or started. For the self
     * client, camera capture changes only when camera permission is granted, and videoEnabled
     * follows the permission. The server request is sent in every case that passes the gate.
     */
    internal fun muteVideo(
        client: AMSDKMeetingClient,
        isMute: Boolean,
        operation: String,
        callBack: AMSDKActionCallBack?
    ) {
        if (!meetingConfigs.meetingCallConfig.supportVideo
            && (!(client.isPublisher && isMute) && client.clientType != AMSDKClientType.TYPE_SCREEN_SHARE)
        ) {
            SdkLogger.debug(LOG_TAG) { "mute video ignored" }
            return
        }
        val clientName = client.name
        SdkLogger.info(LOG_TAG) { "mute video $clientName $isMute" }
        val clientUuid = client.uuid
        val tagMap = mapOf("to" to clientName, "level" to "info", "operation" to operation)
        if (isMute) {
            AMSDKMonitor.event("conference", "muteVideo", tagMap)
            mediaConnection?.let {
                with(MediaConnectionUtils) { it.stopRemotePlay(client) }
            }
        } else {
            AMSDKMonitor.event("conference", "unmuteVideo", tagMap)
            mediaConnection?.let {
                with(MediaConnectionUtils) { it.startRemotePlay(client) }
            }
        }
        // Only the local member controls the camera. Other clients affect only remote play and the
        // server request.
        if (memberManager.isSelf(clientUuid)) {
            val hasPermission = NetworkInfoHelper.hasCameraPermission(meetingConfigs.context)
            // The change flag is only logged.
            val changeStatus = innerStatus.isVideoEnabled() != hasPermission
            innerStatus.setVideoEnabled(hasPermission)
            if (hasPermission) {
                SdkLogger.debug(LOG_TAG) { "mute video sync $isMute $changeStatus" }
                if (isMute) {
                    mediaConnection?.stopCameraCapture()
                } else {
                    mediaConnection?.startCameraCapture()
                }
            } else {
                SdkLogger.warn(LOG_TAG) { "camera permission missing" }
            }
        }
        meetingActionHandler?.videoMuteMember(clientUuid, isMute, callBack)
    }

    /**
     * Hanging up the publisher means leaving: rejoin is disabled and the manager is fully
     * released. No server request is made and callBack is not called on that path. For other
     * clients, a callee who is not online also has their ringing stopped before the server
     * hang-up.
     */
    internal fun hangUp(client: AMSDKMeetingClient, callBack: AMSDKActionCallBack?) {
        val internalClient = client as? MeetingMemberClient
        if (internalClient == null) {
            callBack?.onFailed(
                AMSDKErrorCode.UNEXPECTED_STATUS.name,
                "client illegal with type ${client.javaClass}"
            )
            return
        }
        if (!client.isOnline) {
            memberManager.stopRinging(internalClient)
        }
        if (client.isPublisher) {
            innerStatus.setAllowRejoin(false)
            AMSDKMonitor.checkAndPrintJoinProcess("meetingFinish", meetingJoinTime)
            releaseMeetingManager()
            return
        }
        AMSDKMonitor.action(
            "conference", "hangupInConference",
            mapOf(
                "callee" to internalClient.name,
                "level" to "info"
            )
        )
        meetingActionHandler?.hangUpMember(internalClient, callBack)
    }

    /**
     * Ringing starts before the server request and is stopped again if the request fails. A client
     * that is not a MeetingMemberClient fails at once with UNEXPECTED_STATUS.
     */
    internal fun call(client: AMSDKMeetingClient, type: AMSDKCallType, callBack: AMSDKActionCallBack?) {
        val internalClient = client as? MeetingMemberClient
        if (internalClient == null) {
            callBack?.onFailed(
                AMSDKErrorCode.UNEXPECTED_STATUS.name,
                "client illegal with type ${client.javaClass}"
            )
            return
        }
        memberManager.startRinging(internalClient)
        AMSDKMonitor.action(
            "conference", "callInConference",
            mapOf(
                "callee" to internalClient.uuid,
                "callType" to type.typeDesc,
                "level" to "info"
            )
        )
        meetingActionHandler?.callMember(internalClient, type, object : AMSDKActionCallBack {
            override fun onSuccess() {
                callBack?.onSuccess()
            }

            override fun onFailed(errCode: String, errorMsg: String?) {
                callBack?.onFailed(errCode, errorMsg)
                memberManager.stopRinging(internalClient)
            }
        })
    }

    /**
     * Chooses 180000 ms for background joins and 60000 ms otherwise, and replaces any timeout
     * already pending.
     */
    private fun startJoinRoomTimeoutTask(joinBackGround: Boolean) {
        val timeOut = if (joinBackGround) {
            TIME_OUT_BACKGROUND_JOIN
        } else {
            TIME_OUT_FOREGROUND_JOIN
        }
        SdkLogger.debug(LOG_TAG) { "[${hashCode()}] startJoinRoomTimeoutTask $timeOut" }
        joinRoomTask?.cancel()
        joinRoomTask = MainThreadScheduler.scheduleOnMain(this::onJoinMeetingTimeOut, timeOut)
    }

    /**
     * Runs on the main thread. It ends the meeting with code 100 when the meeting is not joined,
     * or when a wait mode is still active even though it is joined. Example: a preview join
     * connects, but the app never clears preview within 180 s, so the meeting leaves with code
     * 100.
     */
    private fun onJoinMeetingTimeOut() {
        if (!isMeetingJoined || innerStatus.isAnyModeActive()) {
            dispatchLeaveRoom(
                "100",
                null,
                "join meeting timeout, backgroundJoin(${innerStatus.isAnyModeActive()})"
            )
            ConferenceReporter.reportSignalError(isMeetingJoined)
        }
    }

    /**
     * Fills the common tags; callers may override level afterwards, as onText does.
     */
    private fun setBaseConferenceInfoForError(errorInfo: MutableMap<String, String>) {
        errorInfo["level"] = "error"
        errorInfo["module"] = "conference"
        errorInfo["isEnteringMeeting"] = if (isMeetingJoined) "1" else "0"
    }

    /**
     * Cancels only if the task is not already cancelled, and always clears the field.
     */
    private fun stopJoinRoomTimeoutTask() {
        SdkLogger.debug(LOG_TAG) { "[${hashCode()}] stopJoinRoomTimeoutTask" }
        val joinRoomTask = this.joinRoomTask
        if (joinRoomTask != null) {
            if (!joinRoomTask.isCancelled) {
                joinRoomTask.cancel()
            }
            this.joinRoomTask = null
        }
    }

    /**
     * Runs when a no-media or preview wait ends. It stops the timeout in every case. If already
     * joined, it creates the full publisher stream now, since initAndCreatePublisherStream dropped
     * it at connect time while the flags were set, and then reports joined to the app.
     */
    private fun changeMeetingJoinedStatusForBackGroundJoin() {
        stopJoinRoomTimeoutTask()
        if (isMeetingJoined) {
            initAndCreatePublisherStream(true)
            meetingCallback.onMeetingJoined()
            val timestamp = System.currentTimeMillis()
            // The launch success is recorded only for joins that started in a wait mode.
            if (innerStatus.isModeInitialized()) {
                AMSDKMonitor.recordSuccess("meeting.launchMeeting", timestamp)
            }
            MainThreadScheduler.runOnMainDelayed({
                SdkLogger.info(LOG_TAG) { "join background status check $timestamp" }
            }, 1000)
        }
    }

    /**
     * Only the first call, while not yet joined, sets the join time and JOINED, syncs default
     * audio/video and the speaker, and notifies the app and the host manager. Stats reporting
     * starts once per manager, on the first call that finds a media connection.
     */
    private fun onMeetingJoinedInternal() {
        val connected = isMeetingJoined
        SdkLogger.debug(LOG_TAG) { "on meeting joined internal $connected" }
        if (!connected) {
            val joinTime = System.currentTimeMillis()
            meetingJoinTime = joinTime
            meetingStatus = AMSDKMeetingStatus.STATUS_JOINED
            // Skipped when an earlier own ONLINE message already synced the publisher's
            // audio/video state.
            if (!innerStatus.isSyncedAVConfigs()) {
                syncPublisherAVConfigs(true)
            }
            syncSpeakerStatus()
            meetingCallback.onMeetingJoined()
            hostManager.onMeetingJoined()
            if (innerStatus.isModeInitialized()) {
                AMSDKMonitor.recordSuccess("meeting.launchMeeting", joinTime)
            }
            MainThreadScheduler.runOnMainDelayed({
                SdkLogger.debug(LOG_TAG) { "joined at $joinTime" }
            }, 1000)
            // The enter-room report includes the current publisher, which may be null.
            ConferenceReporter.reportEnterRoom(publisherClient)
        }
        if (mediaStatusReporter == null && mediaConnection != null) {
            mediaStatusReporter = MediaStatsReporter(this)
            mediaConnection?.startGetStats(MediaStatsReporter(this))
        }
    }

    /**
     * Registers the device manager's audio events on the connection's audio manager, or reports
     * warning 1105 when there is none. Then it picks speakerphone or earpiece from
     * defaultSpeakerOpen and sets that as the default device on the main thread.
     */
    private fun syncSpeakerStatus() {
        val audioManager = mediaConnection?.audioManager
        if (audioManager != null) {
            audioManager.addAudioManagerEvents(deviceManagerImpl.getAudioEvents())
        } else {
            AMSDKMonitor.event(
                "conference",
                "initWarn",
                mapOf(
                    "warnCode" to "1105",
                    "warnMsg" to "audio events not registered, deviceManager is null"
                )
            )
        }
        val device = if (meetingConfigs.meetingCallConfig.defaultSpeakerOpen) {
            AMRTCAudioManager.AudioDevice.SPEAKER_PHONE
        } else {
            AMRTCAudioManager.AudioDevice.EARPIECE
        }
        MainThreadScheduler.runOnMain {
            mediaConnection?.audioManager?.setDefaultAudioDevice(device)
        }
    }

    /**
     * Streams that MemberManager knows as MCU map to DEVICE_FREE_SWITCH; all others map to
     * DEVICE_SATURN.
     */
    private fun getDeviceType(mediaStream: AMRTCMediaStream): AMSDKInternalDeviceType {
        return if (memberManager.isMcu(mediaStream.streamId)) {
            AMSDKInternalDeviceType.DEVICE_FREE_SWITCH
        } else {
            AMSDKInternalDeviceType.DEVICE_SATURN
        }
    }

    /**
     * MCU streams remove their MCU client, and screen-share streams end the share and report the
     * project as unloaded. Other streams only log.
     */
    private fun handleUnSubscribe(mediaStream: AMRTCMediaStream) {
        val client = memberManager.getClient(mediaStream.streamId)
        SdkLogger.info(LOG_TAG) { "handle unsubscribe $client" }
        if (AMSDKMeetingDevice.isMcuStream(mediaStream.streamId)) {
            memberManager.removeMcuClient(mediaStream)
        } else if (AMSDKMeetingDevice.isSharingScreen(mediaStream.streamId)) {
            memberManager.onScreenShareStop(mediaStream)
            val clientUuid = memberManager.uuidFromFeedId(mediaStream.streamId)
            ConferenceReporter.reportProjectLoaded(
                clientUuid,
                false,
                memberManager.getClient(clientUuid)
            )
        }
    }

    /**
     * Screen-share audio streams are reported and dropped. Otherwise the stream is attached to its
     * client. MCU streams add an MCU client. A screen-share stream starts a share, after stopping
     * our own screen share if the stream's client is missing or is not the publisher. Normal
     * streams get stream-ready and network-quality messages.
     */
    private fun handleSubscribe(mediaStream: AMRTCMediaStream) {
        if (AMSDKMeetingDevice.isSharingScreenAudio(mediaStream.streamId)) {
            AMSDKMonitor.event(
                "conference",
                "dropScreenAudioStream",
                mapOf("streamId" to mediaStream.streamId)
            )
            return
        }
        val client = memberManager.getClient(mediaStream.streamId)
        SdkLogger.info(LOG_TAG) { "handle subscribe $client $mediaStream" }
        (client as? MeetingMemberClient)?.setMediaStream(mediaStream)
        if (AMSDKMeetingDevice.isMcuStream(mediaStream.streamId)) {
            memberManager.addMcuClient(mediaStream)
        } else if (AMSDKMeetingDevice.isSharingScreen(mediaStream.streamId)) {
            // Only one share runs at a time: a remote client's share stops a local one that is in
            // progress.
            if ((client == null || !client.isPublisher) && isSharingScreen) {
                stopShareScreen()
            }
            memberManager.onScreenShareStart(mediaStream)
            val clientUuid = memberManager.uuidFromFeedId(mediaStream.streamId)
            ConferenceReporter.reportProjectLoaded(
                clientUuid,
                true,
                memberManager.getClient(clientUuid)
            )
        } else {
            memberManager.dispatchDeviceMessage(
                DeviceMsg(
                    deviceMsgType = AMSDKDeviceMsgType.TYPE_STREAM_READY,
                    deviceType = getDeviceType(mediaStream),
                    uuid = mediaStream.streamId,
                    streamReady = true
                ),
                mediaStream
            )
            // The stream's net status and grade are mapped to a status and quality pair,
            // dispatched as first and second.
            val state = mediaStream.netStatus
            val grade = mediaStream.netGrade
            val rtcNetMap = NetworkStatusMapper.toNetworkPair(state, grade)
            memberManager.dispatchDeviceMessage(
                DeviceMsg(
                    deviceMsgType = AMSDKDeviceMsgType.TYPE_NETWORK_QUALITY,
                    deviceType = getDeviceType(mediaStream),
                    uuid = mediaStream.streamId,
                    networkQuality = rtcNetMap.second,
                    netStatus = rtcNetMap.first
                ),
                mediaStream
            )
        }
    }

    /**
     * Enabling always picks speakerphone. Disabling picks Bluetooth if available, then a wired
     * headset, then the earpiece. Example: with devices [EARPIECE, WIRED_HEADSET], disabling
     * selects WIRED_HEADSET.
     */
    internal fun enableSpeaker(enable: Boolean) {
        val audioDevice: AMRTCAudioManager.AudioDevice = when {
            enable -> AMRTCAudioManager.AudioDevice.SPEAKER_PHONE
            else -> {
                val devices = mutableListOf<AMRTCAudioManager.AudioDevice>()
                mediaConnection?.audioManager?.audioDevices?.let {
                    devices.addAll(it)
                }
                when {
                    devices.contains(AMRTCAudioManager.AudioDevice.BLUETOOTH) -> AMRTCAudioManager.AudioDevice.BLUETOOTH
                    devices.contains(
                        AMRTCAudioManager.AudioDevice.WIRED_HEADSET
                    ) -> AMRTCAudioManager.AudioDevice.WIRED_HEADSET
                    else -> AMRTCAudioManager.AudioDevice.EARPIECE
                }
            }
        }
        changeAudioOutput(audioDevice)
    }

    /**
     * Switches on the main thread. A null device is logged with an empty name.
     */
    private fun changeAudioOutput(audioDevice: AMRTCAudioManager.AudioDevice?) {
        MainThreadScheduler.runOnMain {
            mediaConnection?.changeAudioOutputDevice(audioDevice)
            AMSDKMonitor.action(
                "conference",
                "deviceSelected",
                mapOf("audioDevice" to (audioDevice?.name ?: ""))
            )
        }
    }

    internal fun switchCamera(index: Int, callBack: AMRTCMediaFactory.AMRTCSwitchCameraCallBack?) {
        deviceActionPlugin.switchCamera(meetingConfigs.context, meetingConfigs.meetingCallConfig.supportVideo, index, callBack)
    }

    /**
     * Index -1 leaves the camera choice to CameraSwitcher.
     */
    internal fun switchCamera(callBack: AMRTCMediaFactory.AMRTCSwitchCameraCallBack?) {
        switchCamera(-1, callBack)
    }

    fun isCameraOpen(): Boolean {
        return mediaConnection?.isCameraOpen ?: false
    }

    fun getCurrentInputCameraIndex(): Int {
        return mediaConnection?.currentVideoInputIndex ?: -1
    }

    internal fun isSupportVideo(): Boolean {
        return meetingConfigs.meetingCallConfig.supportVideo
    }

    /**
     * The event is logged even for a null body; only then does a null body stop the method. A
     * non-null body goes to the live, transcription, remote config, annotation and watermark
     * handlers in that order.
     */
    fun updateBizStatus(responseBody: String?) {
        AMSDKMonitor.event("conference", "syncBizStatus", mapOf("level" to "info", "msgContent" to (responseBody ?: "")))
        responseBody ?: return
        liveManager.syncLiveStatus(responseBody)
        transcriptionManager.handleSummaryInfo(responseBody)
        remoteConfigManager.updateConfigs(responseBody)
        annotationManager.parseLabelInfo(responseBody)
        WaterMarkReporter.handleWaterMarkResponse(this, responseBody)
    }

    /**
     * Marks the sync as done before checking for a publisher, so a missing publisher still counts
     * as synced. With syncDefaultConfig, audio mute and camera come from the call defaults;
     * otherwise from the publisher's current state. When a message is given, its mute and vmute
     * are rewritten to match, and the state is applied through the publisher's async setters. Here
     * setSpeakingAsync carries the video state, as in the camera-error handling.
     */
    private fun syncPublisherAVConfigs(syncDefaultConfig: Boolean = false, message: DeviceMsg? = null) {
        innerStatus.setSyncedAVConfigs(true)
        val publisher = publisherClient as? MeetingClientImpl
        if (publisher == null) {
            SdkLogger.warn(LOG_TAG) { "publisher is not meeting client" }
            return
        }
        val audioMuted = if (syncDefaultConfig) {
            meetingConfigs.meetingCallConfig.defaultMuteAudio
        } else {
            !publisher.isAudioOn
        }
        val videoOn = if (syncDefaultConfig) {
            meetingConfigs.meetingCallConfig.defaultCameraOpen
        } else {
            publisher.isVideoOn
        }
        SdkLogger.debug(LOG_TAG) {
            "sync default audio/video status, audioMute:$audioMuted videoOn:$videoOn, " +
                    "syncDefaultConfig:$syncDefaultConfig defAV:(${meetingConfigs.meetingCallConfig
                .defaultMuteAudio},${meetingConfigs.meetingCallConfig.defaultCameraOpen}) " +
                    "message:${if (message == null) "null" else "not null"}"
        }
        message?.mute = audioMuted
        message?.vmute = !videoOn
        publisher.setAudioMuteAsync(audioMuted, "publisherOnlineSyncStatus", null)
        publisher.setSpeakingAsync(videoOn, "publisherOnlineSyncStatus", null)
    }

    internal fun startPlayAudio(filePath: String) {}

    /**
     * Receives every kind of event for the manager: media connection, stream, signaling, member
     * count and member status. Its reconnect fields are cleared by reset when the manager is
     * released.
     */
    internal inner class MeetingCallbackHandler :
        AMRTCMediaConnectionEventCallback, AMRTCMediaStreamController, AMRTCMediaStreamEventCallback,
        AMSDKClientStatusChangeListener, IntListener, MsgListener2 {
        val manager: AMSDKMeetingManagerImpl
            get() = this@AMSDKMeetingManagerImpl
        /**
         * Last signaling channel state seen while joined; null after reset.
         */
        private var channelClosed: Boolean? = null
        private var reconnectTask: MainThreadScheduler.Cancellable? = null
        /**
         * False until the first real own ONLINE message has been handled. Only that first message
         * may apply the join defaults.
         */
        private var deviceMsgHandled = false

        /**
         * Video is disabled only when joined with video support, for stream ids that are not valid
         * users or that MemberManager knows as MCU.
         */
        override fun shouldDisableVideo(streamId: String): Boolean {
            return if (meetingConfigs.meetingCallConfig.supportVideo && isMeetingJoined) {
                AMSDKMeetingDevice.isNotValidateUser(streamId) || memberManager.isMcu(streamId)
            } else {
                false
            }
        }

        override fun onClientListChange(
            list: List<AMSDKMeetingClient>,
            event: AMSDKClientListEvent
        ) {
            meetingCallback.onClientListChange(list, event)
        }

        /**
         * A message without an origin uuid is looked up with an empty string, and the sender
         * client is passed as null when none is found.
         */
        override fun onChatMessage2(msg: AMSDKChatMessage) {
            meetingCallback.onChatMessage(msg, getClient(msg.originMemberUUID ?: ""))
        }

        /**
         * Handled only when the request targets the local member. It is dropped if the requesting
         * member is unknown.
         */
        override fun onMuteRequest(msg: AMSDKMuteRequest) {
            if (TextUtils.equals(msg.getTargetMemberUUID(), publisherClient?.uuid)) {
                getClient(msg.originMemberUUID ?: "")?.let {
                    meetingCallback.onReceiveAudioMute(it, msg.getMute())
                }
            } else {
                SdkLogger.debug(LOG_TAG) { "mute request target mismatch $msg" }
            }
        }

        /**
         * Annotation-topic messages go to the annotation manager. All others are routed by message
         * type, using the body or, when that is null, the data field. Unknown types are ignored.
         */
        override fun onWsMessage(message: AMSDKWSMessageResponse) {
            when (message.getTopic()) {
                "meeting_label" -> {
                    annotationManager.handleWsMessage(message)
                }

                else -> {
                    val body = message.getBody() ?: message.getData()
                    when (message.getMessageType()) {
                        "askforrobroomconfirmnotify" -> {
                            roomActionManager.onRoomMessage(body, message)
                        }
                        "permissionapplymasternotify" -> {
                            hostManager.notifyPermissionRequested(body, message)
                        }
                        "masteronlinebroadcast" -> {
                            hostManager.notifyHostOnlineEvent(body)
                        }
                        "appointmentmasterrecycleconfirm" -> {
                            hostManager.confirmHostRecycled(body, message)
                        }
                        "hidemeetingmembernotify" -> {
                            hostManager.onMemberHiddenNotifyEvent(body, message)
                        }
                        "appointmentprivilegenotify" -> {
                            hostManager.notifyMeetingPermissionChanged(body)
                        }
                        "appointmentmastersetnotify" -> {
                            hostManager.notifyHostSet(body)
                        }
                        "appointmentmastersetconfirm" -> {
                            hostManager.onSetToHostRequest(body, message)
                        }
                        "appointmentmasterrecyclenotify" -> {
                            hostManager.notifyHostRecycled(body)
                        }
                        "appointmentprivilegebroadcast" -> {
                            hostManager.notifyMeetingPermissionChanged(body)
                        }
                        "memberprivilegenotify" -> {
                            hostManager.notifyClientPermissionChanged(body)
                        }
                        "showwatermarknotify" -> {
                            WaterMarkReporter.handleWaterMarkNotify(this@AMSDKMeetingManagerImpl, body)
                        }
                        "readyforlabelnotify", "openlabelnotify", "askforlabelnotify" -> {
                            annotationManager.handleWsMessage(message)
                        }
                        "meetingremindmessagenotify" -> {
                            hostManager.onRemindNotifyMessage(body, message)
                        }
                        "appointmentlocknotify" -> {
                            hostManager.notifyMeetingLockStatusChanged(body)
                        }
                    }
                }
            }
        }

        /**
         * Always leaves the meeting with code 122. Only when joined does it first send a
         * signalError record with code 307, with level changed from error to warn.
         */
        override fun onText(errorMsg: String) {
            if (isMeetingJoined) {
                val errorInfo = HashMap<String, String>()
                setBaseConferenceInfoForError(errorInfo)
                errorInfo["level"] = "warn"
                errorInfo["mtype"] = "main"
                errorInfo["errMsg"] = "wss断连"
                errorInfo["errCode"] = "307"
                AMSDKMonitor.error("conference", "signalError", errorInfo)
            }
            dispatchLeaveRoom("122", null, errorMsg)
        }

        /**
         * Acknowledges the custom command with its messageId on the meeting control channel before
         * the app is told. Without a bridge or channel, no acknowledgement is sent but the app
         * still receives the command.
         */
        override fun onEvent(messageId: String, command: String?) {
            clientMessageBridge?.getMsgChannel()?.send(
                AMSDKChannelMsgBody(
                    "meeting_control",
                    "appointmentcustomcommand",
                    json {
                        put("messageId", messageId)
                    }
                ),
                null
            )
            meetingCallback.onReceiveMeetingCommand(command)
        }

        override fun onClientStatusChange(client: AMSDKMeetingClient, status: AMSDKStatusEvent) {
            meetingCallback.onClientStatusChange(client, status)
        }

        /**
         * Hands the users to MemberManager. For the INIT list, it records member-list success,
         * marks the publisher online with a simulated message, and then starts the media
         * connection from the main thread. Exceptions are logged and do not reach the caller.
         */
        override fun onUserMsg(
            type: AMSDKUserMsgType,
            message: List<MeetingUser>,
            response: AMSDKStateResponse?
        ) {
            try {
                memberManager.handleUserMsg(type, message.toMutableList(), response)
                if (type == AMSDKUserMsgType.INIT) {
                    AMSDKMonitor.recordSuccess("meeting.memberList")
                    // The online message uses the default camera setting, because the real stream
                    // may not exist yet.
                    notifyPublisherOnline(null, meetingConfigs.meetingCallConfig.defaultCameraOpen)
                    MainThreadScheduler.runOnMainDelayed({
                        SdkLogger.debug(LOG_TAG) { "member list initialized" }
                        // With the member list in, the media connection connects (ICE).
                        IceConnectLambda(this).invoke()
                    })
                }
            } catch (e: Exception) {
                SdkLogger.error(LOG_TAG, e) { "user msg failed $type" }
            }
        }

        /**
         * Own Saturn mute messages first bring the local state in line. publisher.isAudioOn ==
         * message.mute means the two disagree: for example, audio is on and the message says
         * muted, so muteAudio mutes with immediate sync off to avoid echoing the change back.
         * Every message is then forwarded with the !fromStream flag and the user timestamp.
         * Exceptions are reported as deviceMsgWarn.
         */
        override fun onDeviceMsg(
            message: DeviceMsg,
            fromStream: Boolean,
            userTimestamp: Long
        ) {
            try {
                val isSelf = memberManager.isSelf(message.uuid)
                if (message.deviceType == AMSDKInternalDeviceType.DEVICE_SATURN) {
                    when {
                        message.deviceMsgType == AMSDKDeviceMsgType.TYPE_MUTE && isSelf -> {
                            val publisher = publisherClient
                            if (publisher != null && publisher.isAudioOn == message.mute) {
                                muteAudio(publisher, message.mute, "syncRemoteStatus", null, false)
                            }
                            memberManager.dispatchDeviceMessage(message, null, !fromStream, userTimestamp)
                        }

                        // An own video mute sets the outgoing video stream, but only with video
                        // support or for a screen-share client. An unknown uuid stops handling
                        // without forwarding the message.
                        message.deviceMsgType == AMSDKDeviceMsgType.TYPE_VMUTE && isSelf -> {
                            val client = memberManager.getClient(message.uuid) ?: return
                            if (meetingConfigs.meetingCallConfig
                                    .supportVideo || client.clientType == AMSDKClientType.TYPE_SCREEN_SHARE
                            ) {
                                mediaConnection?.streamVideo(client.uuid, !message.vmute)
                            }
                            memberManager.dispatchDeviceMessage(message, null, !fromStream, userTimestamp)
                        }

                        else -> {
                            handleOnlineDeviceMessage(isSelf, message)
                            memberManager.dispatchDeviceMessage(message, null, !fromStream, userTimestamp)
                        }
                    }
                } else {
                    handleOnlineDeviceMessage(isSelf, message)
                    memberManager.dispatchDeviceMessage(message, null, !fromStream, userTimestamp)
                }
            } catch (e: Exception) {
                AMSDKMonitor.event(
                    "conference",
                    "deviceMsgWarn",
                    mapOf("data" to (e.localizedMessage))
                )
                SdkLogger.error(LOG_TAG, e) { "device msg failed" }
            }
        }

        /**
         * Only a real ONLINE message for the local member triggers the audio/video sync. Messages
         * built with simulateMsg here, such as the one from notifyPublisherOnline, are skipped.
         */
        private fun handleOnlineDeviceMessage(
            isSelf: Boolean,
            message: DeviceMsg
        ) {
            if (isSelf && message.deviceMsgType == AMSDKDeviceMsgType.TYPE_ONLINE) {
                if (message.simulateMsg) {
                    // is simulate message
                    return
                }
                // Only the first real own ONLINE message applies the join defaults, unless
                // skipDefaultAVSync is set. Later ones sync from the publisher's current state.
                syncPublisherAVConfigs(!innerStatus.isSkipDefaultAVSync() && !deviceMsgHandled, message)
                deviceMsgHandled = true
            }
        }

        /**
         * Maps this event to leaving with code 102.
         */
        override fun onReady() {
            dispatchLeaveRoom("102", null, "meeting room destroyed")
        }

        override fun onFinished() {
            reportChannelStatus(false)
        }

        /**
         * Records the channel state only while joined.
         */
        private fun reportChannelStatus(connecting: Boolean) {
            if (!isMeetingJoined) {
                return
            }
            AMSDKMonitor.event(
                "conference",
                "statusChannelStatus",
                mapOf("connecting" to connecting.toString())
            )
        }

        /**
         * Ignored unless joined. A close records the state and schedules a 2 s check, unless one
         * is already pending. An open cancels that check and sets the status back to JOINED.
         */
        private fun updateJoinedStatus(closed: Boolean) {
            if (!isMeetingJoined) {
                return
            }
            channelClosed = closed
            if (closed) {
                val reconnectTask = this.reconnectTask
                if (reconnectTask == null || reconnectTask.isCancelled) {
                    this.reconnectTask = MainThreadScheduler.scheduleOnMain({
                        SdkLogger.debug(LOG_TAG) { "reconnect check $channelClosed" }
                    }, 2000)
                }
            } else {
                reconnectTask?.cancel()
                reconnectTask = null
                meetingStatus = AMSDKMeetingStatus.STATUS_JOINED
            }
        }

        /**
         * Creates the pre-media stream. That succeeds only in no-media or preview joins.
         */
        override fun onInitSuccess() {
            initAndCreatePublisherStream(false)
            innerStatus.isNoMediaOrPreview
        }

        /**
         * Connected builds the full publisher stream. Negotiation success marks the publisher
         * online, stores the session id and completes the join. Negotiation failure always
         * restarts ICE. A failed data channel restarts ICE only in a joined non-MCU meeting. The
         * signaling channel state feeds updateJoinedStatus.
         */
        override fun onRTCConnectionEvent(eventCode: AMRTCMediaConnectionEvent) {
            SdkLogger.debug(LOG_TAG) { "rtc connection event $eventCode" }
            when (eventCode) {
                AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventConnected -> {
                    innerStatus.setMediaConnected(true)
                    initAndCreatePublisherStream(true)
                }
                AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventMediaNegotiationSuccess -> {
                    notifyPublisherOnline(null, meetingConfigs.meetingCallConfig.defaultCameraOpen)
                    mediaConnection?.let {
                        it.sessionId?.let { id ->
                            AMSDKMonitor.updateSessionId(id)
                        }
                    }
                    onMeetingJoinedInternal()
                }
                AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventMediaNegotiationFailed -> {
                    mediaConnection?.connectIceRestart()
                }
                AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventDataChannelConnectedFailed -> {
                    if (!isMCU && isMeetingJoined) {
                        mediaConnection?.connectIceRestart()
                    }
                }
                AMRTCMediaConnectionEvent.AMRTCMediaConnectionSignalingChannelStateOpen -> {
                    AMSDKMonitor.recordSuccess("meeting.iceConnect")
                    updateJoinedStatus(false)
                }
                AMRTCMediaConnectionEvent.AMRTCMediaConnectionSignalingChannelStateClose -> updateJoinedStatus(
                    true
                )
                else -> {
                }
            }
        }

        /**
         * Sends a simulated ONLINE message for the publisher, with video state from videoOn and
         * hasVideo from the stream if one is given. It is skipped when the publisher is missing,
         * is not a MeetingClientImpl, or is already online.
         */
        private fun notifyPublisherOnline(stream: AMRTCMediaStream?, videoOn: Boolean) {
            val publisherClient = publisherClient as? MeetingClientImpl
            if (publisherClient == null) {
                SdkLogger.warn(LOG_TAG) { "publisher missing" }
                return
            }
            if (publisherClient.isOnline) {
                SdkLogger.debug(LOG_TAG) { "publisher already online" }
                return
            }
            memberManager.dispatchDeviceMessage(
                DeviceMsg(
                    deviceMsgType = AMSDKDeviceMsgType.TYPE_ONLINE,
                    deviceType = publisherClient.checkOutDeviceType(AMSDKInternalDeviceType.DEVICE_SATURN),
                    hasVideo = stream?.isHasVideo ?: false,
                    uuid = publisherClient.uuid,
                    vmute = !videoOn,
                    streamReady = videoOn,
                    simulateMsg = true
                ), stream, false
            )
        }

        /**
         * Only successful creation is handled. In wait modes the stream is published with video on
         * only in preview; otherwise it uses the default camera setting.
         */
        override fun onMediaStreamChange(
            stream: AMRTCMediaStream,
            streamState: AMRTCMediaStreamState
        ) {
            SdkLogger.debug(LOG_TAG) { "media stream change $streamState $stream" }
            when (streamState) {
                AMRTCMediaStreamState.AMRTCMediaStreamStateCreateSuccess -> {
                    if (innerStatus.isNoMediaOrPreview) {
                        publishLocalStream(stream, innerStatus.isPreView())
                    } else {
                        publishLocalStream(stream)
                    }
                }
                else -> {
                }
            }
        }

        /**
         * Publishes the stream and logs one event for video, if present, and one for audio. With
         * video off it also turns the self member's video state off. Then it sends the simulated
         * online message and a stream-ready message carrying the video state.
         */
        fun publishLocalStream(
            stream: AMRTCMediaStream,
            videoOn: Boolean = meetingConfigs.meetingCallConfig.defaultCameraOpen
        ) {
            val selfClient = memberManager.selfMember
            mediaConnection?.publishStream(stream)
            if (stream.isHasVideo) {
                AMSDKMonitor.event("conference", "publishStream", mapOf("type" to "video"))
            }
            AMSDKMonitor.event("conference", "publishStream", mapOf("type" to "audio"))
            if (!videoOn) {
                (selfClient as? MeetingMemberClient)?.setSpeakingAsync(false, "mediaCreated", null)
            }
            notifyPublisherOnline(stream, videoOn)
            memberManager.dispatchDeviceMessage(
                DeviceMsg(
                    deviceMsgType = AMSDKDeviceMsgType.TYPE_STREAM_READY,
                    deviceType = AMSDKInternalDeviceType.DEVICE_UNKNOWN,
                    uuid = memberManager.selfMemberUuid,
                    vmute = !videoOn,
                    streamReady = videoOn
                ), stream, false
            )
        }

        /**
         * Errors and disconnects turn the publisher's video state off if it was on, and notify the
         * device manager. A frozen camera is reported as ERROR with a prefixed message. Other
         * events are ignored.
         */
        override fun onCameraEvent(cameraEvent: AMRTCMediaStreamEventCallback.CameraEvent, message: String?) {
            SdkLogger.debug(LOG_TAG) { "camera event $cameraEvent" }
            when (cameraEvent) {
                AMRTCMediaStreamEventCallback.CameraEvent.CameraError -> {
                    AMSDKMonitor.event("conference", "openLocalCameraWarn", null)
                    val clientImpl = publisherClient as? MeetingClientImpl
                    if (clientImpl != null && clientImpl.isVideoOn) {
                        clientImpl.setSpeakingAsync(false, "cameraStatusError", null)
                    }
                    deviceManagerImpl.notifyCameraEvent(AMSDKCameraEvent.ERROR, message)
                }
                AMRTCMediaStreamEventCallback.CameraEvent.CameraDisconnected -> {
                    AMSDKMonitor.event("conference", "localCameraDisconnect", null)
                    val clientImpl = publisherClient as? MeetingClientImpl
                    if (clientImpl != null && clientImpl.isVideoOn) {
                        clientImpl.setSpeakingAsync(false, "cameraStatusError", null)
                    }
                    deviceManagerImpl.notifyCameraEvent(AMSDKCameraEvent.DISCONNECTED, message)
                }
                AMRTCMediaStreamEventCallback.CameraEvent.CameraFreezed -> {
                    deviceManagerImpl.notifyCameraEvent(AMSDKCameraEvent.ERROR, "camera frozen, $message")
                }
                else -> {
                }
            }
        }

        /**
         * Null events and null or empty lists are ignored. Added streams are subscribed as a
         * batch; subscribed streams are handled one by one.
         */
        override fun onStreamsEvent(eventCode: AMRTCMediaStreamsEvent?, mediaStreams: List<AMRTCMediaStream>?) {
            if (eventCode == null || mediaStreams.isNullOrEmpty()) {
                return
            }
            when (eventCode) {
                AMRTCMediaStreamsEvent.RemoteStreamsAdded -> handleRemoteStreamsAdded(mediaStreams)
                AMRTCMediaStreamsEvent.RemoteStreamsSubscribed -> {
                    for (stream in mediaStreams) {
                        handleSubscribe(stream)
                    }
                }
                else -> {
                }
            }
        }

        /**
         * Routes per-stream events. The not-receive and receive events act only while joined, and
         * change stream-ready and screen-share flags only for remote clients. The status callback
         * fires for any known client.
         */
        override fun onStreamEvent(
            eventCode: AMRTCMediaStreamEvent,
            mediaStream: AMRTCMediaStream
        ) {
            when (eventCode) {
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamUnSubscribed -> handleUnSubscribe(
                    mediaStream
                )
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamSubscribed -> handleSubscribe(mediaStream)
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamNotReceive -> {
                    if (!isMeetingJoined) {
                        return
                    }
                    val client = memberManager.getClient(mediaStream.streamId)
                    if (client != null) {
                        if (!client.isPublisher) {
                            memberManager.dispatchDeviceMessage(
                                DeviceMsg(
                                    deviceMsgType = AMSDKDeviceMsgType.TYPE_STREAM_READY,
                                    deviceType = getDeviceType(mediaStream),
                                    uuid = mediaStream.streamId,
                                    streamReady = false
                                ), mediaStream, client.isOnline
                            )
                            client.setScreenShare(false)
                        }
                        meetingCallback.onStreamStatusChange(client, false)
                    }
                }
                // Unsubscribes first. A known client then gets a type-specific cleanup: the share
                // ends, the MCU client is removed, or a simulated OFFLINE is sent. A stream with
                // no known client gets a real OFFLINE message.
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamRemoved -> {
                    SdkLogger.debug(LOG_TAG) { "remote stream removed $mediaStream" }
                    mediaConnection?.unsubscribeStream(mediaStream)
                    val client = memberManager.getClient(mediaStream.streamId)
                    if (client != null) {
                        when (client.clientType) {
                            AMSDKClientType.TYPE_SCREEN_SHARE -> {
                                memberManager.onScreenShareStop(mediaStream)
                                ConferenceReporter.reportProjectLoaded(
                                    memberManager.uuidFromFeedId(mediaStream.streamId),
                                    false,
                                    client
                                )
                                return
                            }
                            AMSDKClientType.TYPE_MCU -> {
                                memberManager.removeMcuClient(mediaStream)
                                return
                            }
                            else -> {
                                memberManager.dispatchDeviceMessage(
                                    DeviceMsg(
                                        deviceMsgType = AMSDKDeviceMsgType.TYPE_OFFLINE,
                                        deviceType = getDeviceType(mediaStream),
                                        uuid = mediaStream.streamId,
                                        simulateMsg = true
                                    ), mediaStream
                                )
                                return
                            }
                        }
                    }
                    memberManager.dispatchDeviceMessage(
                        DeviceMsg(
                            deviceMsgType = AMSDKDeviceMsgType.TYPE_OFFLINE,
                            deviceType = getDeviceType(mediaStream),
                            uuid = mediaStream.streamId,
                        ), mediaStream
                    )
                }
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamReceive -> {
                    if (!isMeetingJoined) {
                        return
                    }
                    val client = memberManager.getClient(mediaStream.streamId)
                    if (client != null) {
                        if (!client.isPublisher) {
                            memberManager.dispatchDeviceMessage(
                                DeviceMsg(
                                    deviceMsgType = AMSDKDeviceMsgType.TYPE_STREAM_READY,
                                    deviceType = getDeviceType(mediaStream),
                                    uuid = mediaStream.streamId,
                                    streamReady = true
                                ), mediaStream, client.isOnline
                            )
                            client.setScreenShare(true)
                        }
                        meetingCallback.onStreamStatusChange(client, true)
                    }
                }
                // Subscribes to the stream, then may add its owner as a member.
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamAdded -> {
                    mediaConnection?.subscribeStream(mediaStream)
                    handleRemoteStreamAdded(mediaStream)
                }
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventNetWeak -> {
                    val state = mediaStream.netStatus
                    val grade = mediaStream.netGrade
                    val rtcNetMap = NetworkStatusMapper.toNetworkPair(state, grade)
                    memberManager.dispatchDeviceMessage(
                        DeviceMsg(
                            deviceMsgType = AMSDKDeviceMsgType.TYPE_NETWORK_QUALITY,
                            deviceType = getDeviceType(mediaStream),
                            uuid = mediaStream.streamId,
                            networkQuality = rtcNetMap.second,
                            netStatus = rtcNetMap.first
                        ), mediaStream
                    )
                }
                // Unlike NetWeak, the grade is mapped with the client, which may be null, in view.
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventNetGrade -> {
                    val client = memberManager.getClient(mediaStream.streamId)
                    val grade = mediaStream.netGrade
                    val rtcNetMap = NetworkStatusMapper.toClientNetworkPair(client, grade)
                    memberManager.dispatchDeviceMessage(
                        DeviceMsg(
                            deviceMsgType = AMSDKDeviceMsgType.TYPE_NETWORK_QUALITY,
                            deviceType = getDeviceType(mediaStream),
                            uuid = mediaStream.streamId,
                            networkQuality = rtcNetMap.second,
                            netStatus = rtcNetMap.first
                        ), mediaStream
                    )
                }
                else -> {
                }
            }
        }

        private fun handleRemoteStreamsAdded(mediaStreams: List<AMRTCMediaStream>) {
            SdkLogger.debug(LOG_TAG) { "remote streams added" }
            mediaConnection?.subscribeStreams(mediaStreams)
            for (stream in mediaStreams) {
                handleRemoteStreamAdded(stream)
            }
        }

        /**
         * Adds a member for a stream no one owns, when auto-add is enabled. MCU, screen-share,
         * screen-audio and MCU-known stream ids are skipped, as are ids containing freeswitch. The
         * new member is typed MEMBER_INNER in a normal room and goes through onUserMsg as
         * ADD_MEMBER.
         */
        private fun handleRemoteStreamAdded(stream: AMRTCMediaStream) {
            SdkLogger.debug(LOG_TAG) { "remote stream added $stream" }
            if (AMSDKMeetingDevice.isMcuStream(stream.streamId) || AMSDKMeetingDevice.isSharingScreen(stream.streamId)) {
                return
            }
            if (AMSDKMeetingDevice.isSharingScreenAudio(stream.streamId)) {
                return
            }
            if (memberManager.getClient(stream.streamId) == null && meetingConfigs.isAutoAddMemberEnabled && !
                AMSDKMeetingDevice.isMcuStream(
                    stream.streamId
                ) && !AMSDKMeetingDevice.isSharingScreen(stream.streamId) && !memberManager.isMcu(
                    stream.streamId
                )
            ) {
                val streamId = stream.streamId
                if (streamId != null && !streamId.contains("freeswitch")) {
                    // add the user
                    meetingCallbackHandler.onUserMsg(
                        AMSDKUserMsgType.ADD_MEMBER,
                        listOf(
                            MeetingUser(
                                uuid = stream.streamId,
                                memberType = AMSDKMemberType.MEMBER_INNER,
                                roomType = AMSDKMeetingRoomType.MEETING_NORMAL
                            )
                        )
                    )
                }
            }
        }

        override fun onData(data: String) {
            SdkLogger.debug(LOG_TAG) { "on data $data" }
        }

        /**
         * Before joining, any hang-up leaves with code 120. After joining, the code is mapped to
         * an internal leave code, and unmapped codes leave the meeting running.
         */
        override fun onHangUp(code: Int, reason: String?) {
            SdkLogger.error(LOG_TAG) { "hang up $code $reason" }
            val tagMap = HashMap<String, String>()
            tagMap["level"] = "info"
            tagMap["isEnteringMeeting"] = if (isMeetingJoined) "1" else "0"
            tagMap["code"] = "$code"
            tagMap["reason"] = reason ?: ""
            AMSDKMonitor.event("conference", "hangup", tagMap)
            if (!isMeetingJoined) {
                dispatchLeaveRoom("120", code.toString(), reason)
                return
            }
            val leaveCode = AMSDKInternalEndCode.toInternalCode(code)
            if (leaveCode != null) {
                dispatchLeaveRoom(leaveCode, code.toString(), reason)
            }
        }

        /**
         * Codes 404 and 405 try a rejoin. Other codes leave only if toStatusCode maps them, and
         * unmapped codes are just logged.
         */
        override fun onSignalError(errorCode: Int, message: String?) {
            SdkLogger.error(LOG_TAG) { "signal error $errorCode" }
            val errorInfo = HashMap<String, String>()
            errorInfo["level"] = "error"
            errorInfo["isEnteringMeeting"] = if (isMeetingJoined) "1" else "0"
            errorInfo["errCode"] = "$errorCode"
            AMSDKMonitor.event("conference", "signalError", errorInfo)
            if (errorCode == 404 || errorCode == 405) {
                rejoinMeetingWhenFailed("$errorCode", message)
            } else {
                AMSDKInternalEndCode.toStatusCode(errorCode, message)?.let {
                    dispatchLeaveRoom(it.first, "$errorCode", it.second)
                }
            }
        }

        override fun onWebRtcMsg(message: Int) {
            // 2: whistling noise status changed
            if (message == 2) {
                meetingCallback.onWhistlingNoiseStatusChange()
            }
        }

        /**
         * MemberManager reports the online count here (see setCountCallback), and it is passed on
         * to the connection.
         */
        override fun onChanged(value: Int) {
            mediaConnection?.updateOnlineUsers(value)
        }

        /**
         * Called from releaseMeetingManager, so a reconnect check from the previous session does
         * not run on.
         */
        fun reset() {
            channelClosed = null
            reconnectTask?.cancel()
            reconnectTask = null
        }

        override fun onRing(ringBack: Boolean) {
        }

        /**
         * Returns the status unchanged, so no added stream is ever altered here.
         */
        override fun shouldModifyAddedStream(streamId: String, status: Boolean): Boolean {
            return status
        }
    }

    /**
     * Passes initializer results back to the manager and keeps pre-join overrides. A null override
     * means it was never set. The setters and applyInitConfig share this object's lock, so an
     * update cannot be lost while meetingConfigs is being replaced.
     */
    internal inner class InitCallBack(
        private val existClients: Map<String, MeetingMemberClient>?,
        private val callBack: AMSDKActionCallBack
    ) : AMSDKMeetingInitializer.Callback2 {
        val manager: AMSDKMeetingManagerImpl
            get() = this@AMSDKMeetingManagerImpl
        private var audioMuted: Boolean? = null
        private var cameraOpen: Boolean? = null
        private var speakerEnabled: Boolean? = null

        @Synchronized
        fun setAudioMuted(muted: Boolean) {
            audioMuted = muted
        }

        @Synchronized
        fun setCameraOpen(open: Boolean) {
            cameraOpen = open
        }

        @Synchronized
        fun setSpeakerEnabled(enabled: Boolean) {
            speakerEnabled = enabled
        }

        /**
         * Installs the initializer's meetingConfigs, then writes back any overrides set through
         * updateConfig. It also copies host, lock, live, transcription, switch and client config
         * state from the result, and pushes meeting identity to the monitor when meeting info
         * exists.
         */
        @Synchronized
        private fun applyInitConfig(initConfig: CommonConfigProvider, result: AMSDKMeetingInitializer.InitialResult) {
            meetingConfigs = result.meetingConfigs
            audioMuted?.let {
                meetingConfigs.meetingCallConfig.defaultMuteAudio = it
            }
            cameraOpen?.let {
                meetingConfigs.meetingCallConfig.defaultCameraOpen = it
            }
            speakerEnabled?.let {
                meetingConfigs.meetingCallConfig.defaultSpeakerOpen = it
            }
            meetingConfigs.joinConfig = initConfig.commonConfig.originalConfigs
            meetingActionHandler = result.meetingAction
            liveManager.updateLiveDetail(result.meetingConfigs.meetingInfo?.liveDetail)
            innerStatus.setHostEnabled(result.masterEnabled)
            innerStatus.setMeetingLocked(result.appointmentLocked)
            hostManager.initHostInfo(result.appointmentPrivilege, result.masterMemberInfoList)
            transcriptionManager.setAvailable(result.meetingConfigs.meetingInfo?.showSummaryModule ?: false)
            meetingConfigs.switchConfig = result.switchConfig
            deviceMediaConfigs = result.deviceMediaConfig
            // A missing or unparsable device media config leaves beautifyEnabled at the value from
            // the result's configs.
            try {
                val enableBeauty = JSONObject.parseObject(deviceMediaConfigs).getString("aMEnableBeauty")
                meetingConfigs.beautifyEnabled = "true".equals(enableBeauty, true)
            } catch (e: Exception) {
                // ignore
            }
            val joinType = meetingConfigs.meetingCallConfig.joinType
            // Both WebSocket join types count as outside; the HTTP types do not.
            innerStatus.setOutside(
                joinType == AMSDKJoinType.CLOUD_WSS ||
                        joinType == AMSDKJoinType.INTERNAL_WSS
            )
            clientConfigs.clear()
            result.jsonConfig?.let {
                clientConfigs.putAll(it)
            }
            val meetingInfo = meetingConfigs.meetingInfo
            if (meetingInfo != null) {
                val empId = meetingInfo.memberInfo.empId
                AMSDKMonitor.updateMeetingInfo(
                    meetingConfigs.roomId.toString(),
                    meetingConfigs.meetingCallConfig.meetingUuid,
                    meetingInfo.memberInfo?.memberUUID ?: meetingConfigs.selfUuid,
                    meetingInfo.meetingCode ?: meetingConfigs.meetingCallConfig.meetingCode,
                    empId,
                    meetingInfo.memberInfo.displayName,
                    meetingConfigs.isMcu
                )
            }
        }

        /**
         * Ignored when already joined. Otherwise it applies the config, then uses the result's
         * meetingAction as the bridge if it is one, or else builds a MeetingControlChannel
         * (WebSocket joins, with the token) or a MemberListReporter (HTTP joins). Both need
         * msgChannel and appointmentId, and the !! makes a null throw. It then builds the member
         * manager and starts or defers the media setup.
         */
        override fun onInitialized(initConfig: CommonConfigProvider, result: AMSDKMeetingInitializer.InitialResult) {
            if (isMeetingJoined) {
                return
            }
            SdkLogger.info(LOG_TAG) { "on initialized $result" }
            applyInitConfig(initConfig, result)
            tempInitCallBack = null
            val joinType = meetingConfigs.meetingCallConfig.joinType
            val wssEnabled =
                joinType == AMSDKJoinType.INTERNAL_WSS || joinType == AMSDKJoinType.CLOUD_WSS
            var bridge = result.meetingAction as? ClientMessageBridge
            if (bridge == null) {
                bridge = if (wssEnabled) {
                    MeetingControlChannel(
                        result.msgChannel!!,
                        meetingConfigs.appointmentId!!,
                        meetingCallbackHandler,
                        meetingConfigs.token
                    )
                } else {
                    MemberListReporter(
                        result.msgChannel!!,
                        meetingConfigs.appointmentId!!,
                        meetingCallbackHandler
                    )
                }
            }
            clientMessageBridge = bridge
            clientMessageBridge?.setListener(meetingCallbackHandler)
            // When the result had no meeting action, the bridge takes that role if it implements
            // MeetingAction.
            if (meetingActionHandler == null) {
                meetingActionHandler = clientMessageBridge as? MeetingAction
            }
            // Built here because only now is the self uuid known. existClients is non-null only on
            // a rejoin.
            memberManager = MemberManager(
                this@AMSDKMeetingManagerImpl,
                meetingConfigs.selfUuid,
                existClients
            )
            // Taken from openStateTimeCompare in the JSON config, and true when the key or the
            // config is missing.
            memberManager.openStateDropStrategy =
                result.jsonConfig?.let {
                    it.checkBoolean(
                        "openStateTimeCompare",
                        true
                    )
                } ?: true
            annotationManager.parseOnlineConfigs(result.jsonConfig)
            memberManager.setCountCallback(meetingCallbackHandler)
            memberManager.setSelfIds(meetingConfigs.selfRoomId, meetingConfigs.selfUserId)
            val task = MediaConnectionInitTask(result, callBack)
            // Only-VC joins stop here and keep the task. updateConfig posts it once the wait flag
            // is cleared, and until then only the 180 s timeout is running.
            if (innerStatus.isOnlyVC()) {
                mediaConnectionInitTask = task
                AMSDKMonitor.startWaiting()
                AMSDKMonitor.recordStart("meeting.waitingLaunch")
                SdkLogger.info(LOG_TAG) { "waiting launch" }
                return
            }
            SdkLogger.info(LOG_TAG) { "post media connection init" }
            // Posted to the main looper, so initMediaConnection runs on the main thread no matter
            // which thread the initializer called back on.
            Handler(Looper.getMainLooper()).post(task)
        }

        override fun onInitFailed(errCode: String, msg: String) {
            AMSDKMonitor.event(
                "conference", "initError", mapOf(
                    "causeCode" to errCode,
                    "msg" to msg
                )
            )
            // Cleared before the failure is passed on, so later updateConfig calls no longer reach
            // this callback.
            tempInitCallBack = null
            callBack.onFailed(errCode, msg)
        }
    }

    /**
     * Wraps initMediaConnection so it can be posted now or kept in mediaConnectionInitTask for
     * later.
     */
    private inner class MediaConnectionInitTask(
        private val initResult: AMSDKMeetingInitializer.InitialResult,
        private val callBack: AMSDKActionCallBack
    ) : Runnable {
        override fun run() {
            initMediaConnection(initResult, callBack)
        }
    }

    /**
     * Plain flags shared by the manager and its handler. Only updateModes takes a lock.
     */
    class InnerStatus {
        /**
         * Set by a transient focus loss and cleared by a user mute action, so a focus regain
         * restores audio only when no user action came in between.
         */
        private var audioFocusLost = false
        private var localAudioOn = false
        private var audioDevice: AMRTCAudioManager.AudioDevice? = null
        private var hostEnabled = false
        private var meetingLocked = false
        private var outside = false
        /**
         * Compared against MAX_REJOIN_TIMES in rejoinMeetingWhenFailed.
         */
        private var rejoinCount = 0
        private var videoEnabled = false
        private var mediaConnected = false
        private var withoutMedia = false
        private var preView = false
        private var onlyVC = false
        /**
         * Once true, it stays true: it records that some earlier updateModes call had a wait mode
         * active.
         */
        private var modeInitialized = false
        private var syncedAVConfigs = false
        private var skipDefaultAVSync = false
        /**
         * Cleared by leaveMeeting, finishMeeting and a publisher hang-up; a delayed rejoin checks
         * it before restarting.
         */
        private var allowRejoin = true

        fun setAudioFocusLost(audioFocusLost: Boolean) {
            this.audioFocusLost = audioFocusLost
        }

        fun isAudioFocusLost(): Boolean {
            return audioFocusLost
        }

        fun setLocalAudioOn(localAudioOn: Boolean) {
            this.localAudioOn = localAudioOn
        }

        val isLocalAudioOn: Boolean
            get() = localAudioOn

        fun setAudioDevice(audioDevice: AMRTCAudioManager.AudioDevice?) {
            this.audioDevice = audioDevice
        }

        fun audioDevice(): AMRTCAudioManager.AudioDevice? {
            return audioDevice
        }

        fun setHostEnabled(enabled: Boolean) {
            hostEnabled = enabled
        }

        val isHostEnabled: Boolean
            get() = hostEnabled

        fun setMeetingLocked(locked: Boolean) {
            meetingLocked = locked
        }

        val isMeetingLocked: Boolean
            get() = meetingLocked

        fun setOutside(outside: Boolean) {
            this.outside = outside
        }

        fun isOutside(): Boolean {
            return outside
        }

        fun setAllowRejoin(allowRejoin: Boolean) {
            this.allowRejoin = allowRejoin
        }

        fun isAllowRejoin(): Boolean {
            return allowRejoin
        }

        fun setRejoinCount(rejoinCount: Int) {
            this.rejoinCount = rejoinCount
        }

        fun getRejoinCount(): Int {
            return rejoinCount
        }

        fun setVideoEnabled(videoEnabled: Boolean) {
            this.videoEnabled = videoEnabled
        }

        fun isVideoEnabled(): Boolean {
            return videoEnabled
        }

        fun setMediaConnected(mediaConnected: Boolean) {
            this.mediaConnected = mediaConnected
        }

        fun isPreView(): Boolean {
            return preView
        }

        fun isOnlyVC(): Boolean {
            return onlyVC
        }

        fun isModeInitialized(): Boolean {
            return modeInitialized
        }

        /**
         * Covers all three wait modes. isNoMediaOrPreview below leaves out only-VC, because that
         * mode defers the whole media connection rather than the stream.
         */
        fun isAnyModeActive(): Boolean {
            return withoutMedia || preView || onlyVC
        }

        val isNoMediaOrPreview: Boolean
            get() = withoutMedia || preView

        fun setSyncedAVConfigs(flag: Boolean) {
            syncedAVConfigs = flag
        }

        fun isSyncedAVConfigs(): Boolean {
            return syncedAVConfigs
        }

        fun setSkipDefaultAVSync(skip: Boolean) {
            skipDefaultAVSync = skip
        }

        fun isSkipDefaultAVSync(): Boolean {
            return skipDefaultAVSync
        }

        fun describeStatus(): String {
            return " withoutMedia:$withoutMedia preView:$preView onlyVC:$onlyVC"
        }

        /**
         * Writes all three flags under this object's lock. Example: updateModes(false, true,
         * false) sets preView and latches modeInitialized; a later updateModes(false, false,
         * false) clears preView but leaves modeInitialized true.
         */
        fun updateModes(
            withoutMedia: Boolean,
            preView: Boolean,
            onlyVC: Boolean
        ) {
            SdkLogger.debug("MeetingConfigs") { "update modes $withoutMedia $preView $onlyVC" }
            synchronized(this) {
                this.withoutMedia = withoutMedia
                this.preView = preView
                this.onlyVC = onlyVC
                if (!modeInitialized) {
                    modeInitialized = isAnyModeActive()
                }
            }
        }
    }

    companion object {
        private const val LOG_TAG = "AMSDKMeetingManager"
        /**
         * Number of rejoins allowed for 404/405 signal errors before the meeting leaves with code
         * 108.
         */
        private const val MAX_REJOIN_TIMES = 5
        /**
         * Join timeouts in milliseconds: 3 minutes when a wait mode is active at join, 1 minute
         * otherwise.
         */
        private const val TIME_OUT_BACKGROUND_JOIN = 180000L
        private const val TIME_OUT_FOREGROUND_JOIN = 60000L
        /**
         * WebSocket channel paths: the first is for internal joins and the second for cloud joins.
         */
        private const val VC_PATH_INTERNAL = "alimeeting/wss/channelwithauth"
        private const val VC_PATH_PASS = "aliyunmeeting/websocket/channelwithauth"
    }
}
