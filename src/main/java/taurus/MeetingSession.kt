/*
 * Drives one meeting session from a join configuration: it derives the meeting's permission flags,
 * fetches or reuses meeting details, builds the SDK config and joins through the SDK meeting
 * manager, then runs a duration clock and reports join timing. SDK events reach registered
 * listeners through two callback hubs, and an internal callback in the meeting hub starts tracking
 * on join and triggers diagnosis on errors. Broadcast receivers registered at construction forward
 * rotation and share-layout changes to an orientation listener. The usual flow is joinMeeting,
 * which registers listeners and, unless already joined, calls connectMeeting, with
 * updatePreJoinConfig available in between. It ends with cancelPreJoin, finishMeeting, finishCall
 * or leaveMeeting, each of which cancels the clock, resets the session manager and drops listeners
 * and receivers.
 */
package taurus

import android.arch.lifecycle.MutableLiveData
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.CountDownTimer
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.WindowManager
import com.alibaba.alimeeting.uisdk.AliMeetingDetailConfig
import com.alibaba.alimeeting.uisdk.AliMeetingException
import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.MeetingError
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.MeetingConfigMap
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMeetingCallBack
import com.obravex.meeting.api.AMSDKMeetingConfig
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.AMSDKShareScreenStatus
import com.obravex.meeting.api.device.AMSDKMediaDevice
import com.obravex.meeting.api.device.AMSDKMediaDeviceChangeCallback
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import com.obravex.meeting.api.render.AMSDKEglBase
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.webrtc.alimeeting.PeerConnectionFactory
import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit

class MeetingSession(joinMeetingConfig: AliMeetingJoinConfig) {
    /**
     * Copied once from the constructor config; updateJoinConfig replaces joinConfig but never this
     * value, so tracking keeps the original code.
     */
    val meetingCode: String
    /**
     * The explicit getJoinConfig below would clash on the JVM with the property's generated
     * getter, so the getter is renamed to currentJoinConfig.
     */
    @get:JvmName("currentJoinConfig")
    var joinConfig: AliMeetingJoinConfig = joinMeetingConfig
        private set

    fun getJoinConfig(): AliMeetingJoinConfig = joinConfig
    val logTag = "MeetingSessionExecute"
    /**
     * Flags filled from config map switches by updateJoinConfig and refreshMeetingConfig, plus
     * pinned, which follows screen sharing and decides in leaveMeeting whether sharing must be
     * stopped.
     */
    val operateConfig = MeetingState()
    /**
     * Created by startDurationTimer and started when tracking begins for voice or video meetings,
     * or when a client stream becomes ready; every teardown path cancels it.
     */
    private var durationTimer: CountDownTimer? = null
    val durationLiveData = MutableLiveData<String>()
    /**
     * These hubs are what the SDK actually receives: the meeting hub goes to
     * meetingManager.joinMeeting and the device hub to the device manager after a join, while
     * listeners are added to and cleared from the hubs.
     */
    internal val meetingCallbackHub = MeetingCallbackProxy()
    internal val deviceCallbackHub = MediaDeviceCallbackProxy()
    /**
     * Replaced only by resetMeetingManager; joinMeeting reads its status to avoid joining twice.
     */
    var meetingManager: AMSDKMeetingManager
        private set
    var eglBase: AMSDKEglBase
        private set
    var mediaDevice: AMSDKMediaDevice? = null
    /**
     * Receives the create-meeting result relayed from the UI listener in startJoinTracking; a null
     * response is not forwarded.
     */
    var createMeetingCallback: SignCallback<CreateMeetingResp>? = null
    /**
     * -1 means no measurement is pending; connectMeeting or updatePreJoinConfig sets it, and the
     * next startJoinTracking reports it and resets it to -1, so each start time is reported once.
     */
    private var preJoinStartTime: Long = -1
    /**
     * Becomes true on the first clock tick and false on cancel or finish; onClientStatusChanged
     * checks it so a ready stream starts the clock only when it is not already ticking.
     */
    private var meetingTimerActive: Boolean = false
    private var joinDisposable: Disposable? = null
    var orientationListener: VisibilityListener? = null
    private var needsReset: Boolean = true
    private var pendingJoin: Boolean = false
    /**
     * Nullable so unregisterReceivers can clear it after unregistering and skip it on later calls.
     */
    private var rotationReceiver: BroadcastReceiver? =
        object : BroadcastReceiver() {
            private val ROTATION_90 = 90
            private val ROTATION_180 = 180
            private val ROTATION_270 = 270
            override fun onReceive(context: Context?, intent: Intent?) {
                if (Intent.ACTION_CONFIGURATION_CHANGED == intent?.action) {
                    val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    // Display.getRotation returns a Surface constant from 0 to 3, so multiplying
                    // by 90 gives degrees: 1 gives 90 and 3 gives 270, both landscape, while 0 and
                    // 2 count as portrait.
                    val rotationDegrees = windowManager.defaultDisplay.rotation * ROTATION_90
                    val isLandscape = rotationDegrees == ROTATION_90 || rotationDegrees == ROTATION_270
                    MeetingLogger.logInfo(
                        "MeetingSessionFragment",
                        "onReceive android.intent.action.CONFIGURATION_CHANGED = $isLandscape"
                    )
                    // The second argument is true for system rotation changes and false for the
                    // share-layout broadcast, so the listener can tell the two sources apart.
                    orientationListener?.onVisibilityChanged(isLandscape, true)
                }
            }
        }
    /**
     * Registered on the local broadcast manager only; a missing extra counts as portrait.
     */
    private val shareConfigReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "TAURUS_SHARE_CONFIGURATION_ACTION" -> {
                    val isLandscape = intent?.getBooleanExtra(
                        "IS_SCREEN_LANDSCAPE",
                        false
                    ) ?: false
                    MeetingLogger.logInfo(
                        "MeetingSessionFragment",
                        "onReceive TAURUS_SHARE_CONFIGURATION_ACTION, isLandScape = $isLandscape"
                    )
                    orientationListener?.onVisibilityChanged(isLandscape, false)
                }
            }
        }
    }
    /**
     * Internal listener that registerCallbacks adds last to the meeting hub on every call;
     * unregisterCallbacks leaves it in place, and only clearing the hub removes it.
     */
    private val sdkCallback = object : AMSDKMeetingCallBack() {
        override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
            onClientStatusChanged(client, event)
        }

        override fun onClientListChange(
            members: List<AMSDKMeetingClient>,
            event: AMSDKClientListEvent
        ) {
        }

        override fun onShareScreenStatusChange(status: AMSDKShareScreenStatus) {
            onShareScreenStatusChanged(status)
        }

        override fun onMeetingFinish(code: AMSDKFinishCode, reason: String?) {
        }

        override fun onError(errorCode: AMSDKErrorCode?, reason: String?) {
            // Diagnosis targets the API host plus the meeting's own domain when the detail config
            // has a non-empty one, so the list holds two entries with a domain and one without.
            val domainList = ArrayList<String>()
            domainList.add(MeetingApiManager.getApiHost())
            val meetingDomain = joinConfig.meetingDetailConfig?.meetingDomain
            if (!TextUtils.isEmpty(meetingDomain)) {
                meetingDomain?.let { domainList.add(it) }
            }
            startDiagnosisOnce("meetingError", domainList)
        }

        override fun onMeetingJoined() {
            // Tracking starts when the SDK reports the join rather than when joinMeeting is
            // called, so the clock and the join-time metric reflect the actual join.
            startJoinTracking()

            val domainList = ArrayList<String>()
            domainList.add(MeetingApiManager.getApiHost())
            val meetingDomain = joinConfig.meetingDetailConfig?.meetingDomain
            if (!TextUtils.isEmpty(meetingDomain)) {
                meetingDomain?.let { domainList.add(it) }
            }
            injectBizData(domainList)
        }
    }

    /**
     * appContext must be set here before any connect, because buildMeetingConfig dereferences it
     * with !!, and updateJoinConfig seeds operateConfig from the constructor config. The receivers
     * registered here are unregistered by every teardown path and not registered again by this
     * class.
     */
    init {
        meetingCode = joinMeetingConfig.meetingCode
        meetingManager = AMSDKMeetingManager.create()
        eglBase = AMSDKEglBase()
        MeetingSdk.appContext = TaurusManager.getApplication()
        updateJoinConfig(joinConfig)
        applyMultiPathAudio()
        LocalBroadcastManager.getInstance(TaurusManager.getApplication())
            .registerReceiver(
                shareConfigReceiver,
                IntentFilter("TAURUS_SHARE_CONFIGURATION_ACTION")
            )
        TaurusManager.getApplication().registerReceiver(
            rotationReceiver,
            IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED)
        )
    }

    /**
     * Rebuilds every derived flag from the given config with fixed defaults, so earlier
     * refreshMeetingConfig results are discarded. Two flags come from an exact string match with
     * "true" instead of the switch helper, and userName gets the meeting UUID, or an empty string
     * while no detail config exists.
     */
    fun updateJoinConfig(joinConfig: AliMeetingJoinConfig) {
        this.joinConfig = joinConfig
        operateConfig.audioMuted = MeetingTipUtils.isSwitchOn(
            joinConfig.meetingConfigMap.allMemberSpeech,
            defaultOnLength = false
        )
        operateConfig.videoMuted = MeetingTipUtils.isSwitchOn(
            joinConfig.meetingConfigMap.allNoTalk,
            defaultOnLength = false
        )
        operateConfig.joined = MeetingTipUtils.isSwitchOn(
            joinConfig.meetingConfigMap.needApplyTalk,
            defaultOnLength = false
        )
        operateConfig.reconnecting = MeetingTipUtils.isSwitchOn(
            joinConfig.meetingConfigMap.needApplyTalk,
            defaultOnLength = false
        )
        // recording and handRaised pass true as the default argument; every other switch here
        // passes false.
        operateConfig.recording = MeetingTipUtils.isSwitchOn(
            joinConfig.meetingConfigMap.allowCallOthers,
            defaultOnLength = true
        )
        operateConfig.screenSharing = MeetingTipUtils.isSwitchOn(
            joinConfig.meetingConfigMap.newMemberNoVoice,
            defaultOnLength = false
        )
        operateConfig.handRaised = MeetingTipUtils.isSwitchOn(
            joinConfig.meetingConfigMap.allowInviteOthers,
            defaultOnLength = true
        )
        operateConfig.inMeeting = MeetingTipUtils.isSwitchOn(
            joinConfig.meetingConfigMap.meetingToLive,
            defaultOnLength = false
        )
        operateConfig.connected = TextUtils.equals(
            joinConfig.meetingConfigMap.enableMeetingToLive,
            "true"
        )
        operateConfig.locked = MeetingTipUtils.isSwitchOn(
            joinConfig.meetingConfigMap.meetingRecord,
            defaultOnLength = false
        )
        operateConfig.ready = TextUtils.equals(
            joinConfig.meetingConfigMap.enableMeetingRecord,
            "true"
        )
        val meetingId = joinConfig.meetingDetailConfig?.meetingUUID ?: ""
        operateConfig.userName = meetingId
    }

    /**
     * Updates seven flags from a server config map, passing each flag's current value as the
     * default argument instead of a constant; reconnecting, connected, locked, ready and userName
     * keep what updateJoinConfig set.
     */
    fun refreshMeetingConfig(meetingConfigMap: MeetingConfigMap) {
        MeetingLogger.logDebug(
            "refreshMeetingOperateConfig ",
            " " + JSON.toJSONString(meetingConfigMap)
        )
        operateConfig.audioMuted = MeetingTipUtils.isSwitchOn(
            meetingConfigMap.allMemberSpeech,
            defaultOnLength = operateConfig.audioMuted
        )
        operateConfig.videoMuted = MeetingTipUtils.isSwitchOn(
            meetingConfigMap.allNoTalk,
            defaultOnLength = operateConfig.videoMuted
        )
        operateConfig.joined = MeetingTipUtils.isSwitchOn(
            meetingConfigMap.needApplyTalk,
            defaultOnLength = operateConfig.joined
        )
        operateConfig.recording = MeetingTipUtils.isSwitchOn(
            meetingConfigMap.allowCallOthers,
            defaultOnLength = operateConfig.recording
        )
        operateConfig.screenSharing = MeetingTipUtils.isSwitchOn(
            meetingConfigMap.newMemberNoVoice,
            defaultOnLength = operateConfig.screenSharing
        )
        operateConfig.handRaised = MeetingTipUtils.isSwitchOn(
            meetingConfigMap.allowInviteOthers,
            defaultOnLength = operateConfig.handRaised
        )
        operateConfig.inMeeting = MeetingTipUtils.isSwitchOn(
            meetingConfigMap.meetingToLive,
            defaultOnLength = operateConfig.inMeeting
        )
    }

    /**
     * Unless disabled by config, pushes the module's multi-path audio switch into the WebRTC
     * factory, using off when no module implementation is registered; the previous factory state
     * is only logged.
     */
    private fun applyMultiPathAudio() {
        if (MeetingConfigManager.isMultiPathAudioOptimizeDisabled) {
            return
        }
        val originalState = PeerConnectionFactory.getMultiPathAudioState()
        val fragment = MeetingModuleInterface.getImpl()
        val isOpen = fragment?.isMultiPathAudioEnabled() ?: false
        MeetingLogger.logError(
            logTag,
            "multiPathAudioState:" + originalState + ",switch:" + isOpen
        )
        PeerConnectionFactory.setMultiPathAudioState(isOpen)
    }

    /**
     * Creates the clock, relays the create-meeting result, starts the live service, starts the
     * clock for voice or video meetings and reports join cost. Example: a start recorded at 10000
     * ms and a join at 13500 ms reports costTime 3500.
     */
    fun startJoinTracking() {
        MeetingLogger2.debug(
            this,
            logTag,
            "start joinMeeting, uisdk:" + MeetingSdk.version
                    + " sdkversion:" + AMSDKMeetingManager.sdkVersion + " " + joinConfig.openCameraDefault
                    + " " + joinConfig.onlyMasterCanMuteAudio + " "
        )
        startDurationTimer()
        MeetingSdk.uiListener?.onMeetingCreated(object : SignCallback<CreateMeetingResp> {
            override fun onSuccess(resp: CreateMeetingResp?) {
                resp?.let { createMeetingCallback?.onSuccess(it) }
            }

            override fun onError(error: ApiError) {
                createMeetingCallback?.onError(error)
            }
        })

        MeetingHelper.startLiveService(MeetingHelper.getTitleForType(joinConfig.meetingType))

        if (MeetingHelper.isVoiceOrVideoType(joinConfig.meetingType)) {
            durationTimer?.start()
        }

        if (preJoinStartTime != -1L) {
            val preJoinCostTime = System.currentTimeMillis() - preJoinStartTime
            preJoinStartTime = -1
            val params = HashMap<String, String>()
            params["meetingCode"] = meetingCode
            params["costTime"] = preJoinCostTime.toString()
            params["preJoin"] = joinConfig.preJoin.toString()
            TraceFacade.trackDebugEvent("avmeeting", "av_join_meeting_time", params)
            MeetingLogger.logInfo(
                logTag,
                "preJoin = ${joinConfig.preJoin}, costTime = $preJoinCostTime"
            )
        }
    }

    /**
     * Only STATUS_STREAM_READY is handled: it starts the clock if no tick has happened yet, which
     * covers meetings that startJoinTracking did not start; other events are ignored.
     */
    fun onClientStatusChanged(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
        when (event) {
            AMSDKStatusEvent.STATUS_STREAM_READY -> {
                if (!meetingTimerActive) {
                    MeetingLogger.logError(logTag, "client " + client.getName() + " STATUS_STREAM_READY, start ")
                    durationTimer?.start()
                }
            }
            else -> {

            }
        }
    }

    /**
     * true only for STARTED, false for any other status.
     */
    fun onShareScreenStatusChanged(status: AMSDKShareScreenStatus) {
        operateConfig.pinned = (status == AMSDKShareScreenStatus.STARTED)
    }

    /**
     * Creates a fresh manager and EGL context; connectMeeting and buildMeetingConfig read
     * whichever instances are current when they run, so a reset takes effect on the next connect.
     */
    fun resetMeetingManager() {
        MeetingLogger.logError(logTag, "resetMeetingManager ")
        meetingManager = AMSDKMeetingManager.create()
        eglBase = AMSDKEglBase()
    }

    /**
     * Clearing first leaves only the given listeners and sdkCallback, so repeated joins do not
     * stack earlier listeners.
     */
    fun registerCallbacks(
        meetingCallBack: AMSDKMeetingCallBack?,
        deviceCallback: AMSDKMediaDeviceChangeCallback?
    ) {
        clearCallbacks()
        meetingCallbackHub.addCallback(meetingCallBack)
        deviceCallbackHub.addCallback(deviceCallback)
        meetingCallbackHub.addCallback(sdkCallback)
    }

    /**
     * Removes only the caller's listeners; sdkCallback stays until the hubs are cleared.
     */
    fun unregisterCallbacks(
        meetingCallBack: AMSDKMeetingCallBack?,
        deviceCallback: AMSDKMediaDeviceChangeCallback?
    ) {
        meetingCallbackHub.removeCallback(meetingCallBack)
        deviceCallbackHub.removeCallback(deviceCallback)
    }

    /**
     * Registers listeners and starts monitoring first, then joins only when the manager is not in
     * STATUS_JOINED; an existing join reports onJoinResult(false) and starts nothing new.
     */
    fun joinMeeting(
        meetingCallBack: AMSDKMeetingCallBack?,
        deviceCallback: AMSDKMediaDeviceChangeCallback?,
        callback: JoinCallback?
    ) {
        registerCallbacks(meetingCallBack, deviceCallback)
        TaurusSdk.getService(DingguardSdkBridge::class.java)?.startMonitor()
        val currentStatus = meetingManager.status
        if (currentStatus == AMSDKMeetingStatus.STATUS_JOINED) {
            MeetingLogger2.info(this, logTag, "join current meeting")
            callback?.onJoinResult(false)
        } else {
            MeetingLogger2.info(this, logTag, "join new meeting")
            connectMeeting(callback)
        }
    }

    /**
     * Runs the detail fetch and the SDK join call on an io thread and delivers the result on the
     * main thread; the subscription is kept so cancelPreJoin and leaveMeeting can dispose it.
     */
    fun connectMeeting(callback: JoinCallback?) {
        MeetingLogger.logError(logTag, "joinMeeting")
        // A normal join starts the join-time measurement here; for a prejoin the start time comes
        // from updatePreJoinConfig instead.
        if (!joinConfig.preJoin) {
            preJoinStartTime = System.currentTimeMillis()
        }
        MeetingHelper.stopLiveService()

        ScreenShareManager.init(meetingManager)
        joinDisposable = fetchMeetingDetail(joinConfig)
            .map {
                MeetingLogger2.info("meeting.ui.invokeMeetingSDK")
                val config = buildMeetingConfig(joinConfig, eglBase, it)
                // The SDK join runs inside map, so an exception it throws reaches the error branch
                // just like a fetch failure.
                meetingManager.joinMeeting(config, meetingCallbackHub)
                Unit
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Device listeners are attached through MeetingSessionManager's manager; if that
                // manager is null, nothing is attached but the join is still reported as
                // successful.
                MeetingSessionManager.meetingManager?.deviceManager
                    ?.addMediaDeviceChangeCallBack(deviceCallbackHub)
                callback?.onJoinResult(true)
            }, {
                MeetingLogger.logVerbose(logTag, "joinMeeting exception", it)
                // AliMeetingException, including the one raised when no data source is configured,
                // maps to INVALID_MEETING_CODE; every other error maps to NETWORK_ERROR.
                if (it is AliMeetingException) {
                    callback?.onJoinFailed(MeetingError.INVALID_MEETING_CODE)
                } else {
                    callback?.onJoinFailed(MeetingError.NETWORK_ERROR)
                }
            })
    }

    /**
     * Starts the join-time measurement and pushes live settings to the manager, clearing the
     * VC-only flag that buildMeetingConfig set from preJoin. Audio mute is updated only for voice
     * or video types and is on when the default asks for it or when the current user is not the
     * host and the new-member-no-voice switch is on.
     */
    fun updatePreJoinConfig() {
        MeetingLogger.logInfo(logTag, "updatePreJoinMeetingConfig KEY_JOIN_ONLY_VC false")
        if (joinConfig == null) {
            MeetingLogger.logVerbose(logTag, "updatePreJoinMeetingConfig joinMeetingConfig is null")
            return
        }
        preJoinStartTime = System.currentTimeMillis()

        if (MeetingHelper.isVoiceOrVideoType(joinConfig.meetingType)) {
            val otherMuted = TextUtils.equals(
                joinConfig.meetingHostInfo?.userId,
                SessionManager.getInstance().userId
            ).not()
                    && MeetingTipUtils.isSwitchOn(
                joinConfig.meetingConfigMap.newMemberNoVoice,
                defaultOnLength = false
            )
            meetingManager.updateConfig(
                "muteAudio",
                joinConfig.muteAudioDefault || otherMuted
            )
        }
        meetingManager.updateConfig("cameraOpen", joinConfig.openCameraDefault)
        meetingManager.updateConfig("speakerEnabled", joinConfig.openSpeakerDefault)
        meetingManager.updateConfig("joinMeetingOnlyVC", false)
    }

    /**
     * Reuses a detail config already on the join config; otherwise it asks the data source and
     * stores the result back through MeetingDetailApplier, so a later connect with the same config
     * skips the fetch. With no data source it fails with AliMeetingException.
     */
    private fun fetchMeetingDetail(config: AliMeetingJoinConfig): Single<AliMeetingDetailConfig> {
        return if (config.meetingDetailConfig != null) {
            Single.just(config.meetingDetailConfig)
        } else {
            val externalDataSource = MeetingSdk.dataSource
            externalDataSource?.getMeetingDetail(
                config.userId,
                config.meetingCode
            )
                ?.map(MeetingDetailApplier(config))
                ?: Single.error<AliMeetingDetailConfig>(AliMeetingException("no data source provider"))
        }
    }

    /**
     * Combines server details (UUID, code, token, domain, member UUID, app id) with local join
     * options. Example: when the host's userId differs from the session user and newMemberNoVoice
     * is on, audio starts muted even with muteAudioDefault false; for the host, muteAudioDefault
     * alone decides.
     */
    private fun buildMeetingConfig(
        config: AliMeetingJoinConfig,
        base: AMSDKEglBase,
        detailConfig: AliMeetingDetailConfig
    ): Map<String, Any?> {
        val otherMuted = TextUtils.equals(
            config.meetingHostInfo?.userId,
            SessionManager.getInstance().userId
        ).not()
                && MeetingTipUtils.isSwitchOn(config.meetingConfigMap.newMemberNoVoice, defaultOnLength = false)
        val builder = AMSDKMeetingConfig.Builder(
            MeetingSdk.appContext!!,
            detailConfig.meetingUUID
        )
            .setMeetingCode(detailConfig.meetingCode)
            .setMeetingToken(detailConfig.meetingToken)
            .setMeetingDomain(detailConfig.meetingDomain)
            .setMemberUuid(detailConfig.memberUUID)
            .setAppId(detailConfig.meetingAppId)
            .setEglBase(base)
            .setUserId(config.userId)
            .setOpenSpeakerDefault(config.openSpeakerDefault)
            .setOpenCameraDefault(config.openCameraDefault)
            .setDefaultMuteAudio(config.muteAudioDefault || otherMuted)
            .setSupportVideo(true)
            .setSecurityTransport(config.securityTransport)
            .setLoggerPrinter(MeetingSdk.loggerPrinter)
            .setEnableMeetingBgm(false)
            .addExtraParams(
                "force_video_height",
                720
            )
            .addExtraParams(
                "force_video_width",
                1280
            )
            .addExtraParams(
                "extraEventParams",
                MeetingHelper.buildTrackParams(config.meetingType)
            )
            .addExtraParams("joinMeetingOnlyVC", config.preJoin)
            .setRTCLogDir(ensureWebrtcDir())
        // The usePre extra is added only when the flavor_name string resource equals dinggov.
        if ("dinggov" == SettingUtil.getString(R.string.flavor_name)) {
            builder.addExtraParams("usePre", true)
        }
        return builder.build()
    }

    /**
     * Creates the WebRTC log directory if it is missing and returns it as the SDK's RTC log
     * directory.
     */
    private fun ensureWebrtcDir(): File {
        val webrtcDirPath = MeetingHelper.getWebrtcLogPath()
        MeetingLogger.logError(logTag, "webrtcDirPath:$webrtcDirPath")
        val webrtcDir = File(webrtcDirPath)
        if (webrtcDir.exists().not()) {
            MeetingLogger.logError(logTag, "mkdir webrtcDir")
            webrtcDir.mkdirs()
        }
        return webrtcDir
    }

    // Creates the meeting clock: an effectively endless countdown whose remaining time is turned into elapsed seconds.
    private fun startDurationTimer() {
        // Only the first call creates the timer; later calls keep the existing one, and its start
        // restarts the count from zero.
        if (durationTimer == null) {
            durationTimer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    meetingTimerActive = true

                    // Elapsed time is Long.MAX_VALUE minus the remaining time: about 65000 ms in,
                    // the remaining time is Long.MAX_VALUE minus 65000, which gives 65 seconds.
                    durationLiveData.value =
                        MeetingTipUtils.formatDuration(TimeUnit.MILLISECONDS.toSeconds(Long.MAX_VALUE - millisUntilFinished))
                }

                override fun onFinish() {
                    meetingTimerActive = false
                }
            }
        }
    }


    /**
     * Disposing first keeps a fetch that has not yet emitted from going on to join after this
     * leave; a leave failure is logged and ignored, so the clock, session state and release steps
     * still run.
     */
    fun cancelPreJoin() {
        MeetingLogger.logError(logTag, "cancelPreJoinMeeting")
        joinDisposable?.dispose()
        try {
            meetingManager.leaveMeeting()
        } catch (e: Exception) {
            MeetingLogger.logVerbose(logTag, "cancelPreJoinMeeting", e)
        }
        durationTimer?.cancel()
        meetingTimerActive = false

        MeetingSessionManager.resetState()
        releaseMeeting()
    }

    /**
     * Ends the meeting through the SDK finish call instead of leaving it, and reports destruction
     * to the UI listener before the shared state is reset.
     */
    fun finishMeeting() {
        MeetingLogger.logError(logTag, "finishMeeting")
        meetingManager.finishMeeting()
        durationTimer?.cancel()
        meetingTimerActive = false
        MeetingSdk.uiListener?.onMeetingDestroyed()
        MeetingSessionManager.resetState()
        releaseMeeting()
    }

    /**
     * Same teardown as finishMeeting, but reports onMeetingError with bizScene instead of
     * onMeetingDestroyed.
     */
    fun finishCall(
        meetingCallBack: AMSDKMeetingCallBack?,
        sdkMediaDeviceChangeCallback: AMSDKMediaDeviceChangeCallback,
        bizScene: String
    ) {
        MeetingLogger.logError(logTag, "finishCall ")
        meetingManager.finishMeeting()
        durationTimer?.cancel()
        meetingTimerActive = false
        MeetingSdk.uiListener?.onMeetingError(bizScene)
        MeetingSessionManager.resetState()
        releaseMeeting()
    }

    /**
     * Leaves without finishing the meeting. A screen share still marked pinned is stopped before
     * the share manager is released, and resetState then does the listener and receiver teardown.
     */
    fun leaveMeeting() {
        MeetingTracker.flush()
        MeetingLogger.logError(logTag, "leaveMeeting ")
        MeetingLogger2.info(this, logTag, "leaveMeeting")
        joinDisposable?.dispose()
        meetingManager.leaveMeeting()
        if (operateConfig.pinned) {
            ScreenShareManager.stopShareScreen(TaurusManager.getApplication())
        }
        ScreenShareManager.release()
        MeetingSdk.uiListener?.onMeetingExited()
        MeetingSessionManager.resetState()
        durationTimer?.cancel()
        meetingTimerActive = false
        resetState()
    }

    /**
     * Does everything releaseMeeting does, and also sets needsReset and stops the record timer.
     */
    fun resetState() {
        needsReset = true
        mediaDevice = null
        pendingJoin = false
        MeetingSessionManager.stopRecordTimer()
        clearCallbacks()
        unregisterReceivers()
        orientationListener = null
        TaurusSdk.getService(DingguardSdkBridge::class.java)?.stopMonitor()
    }

    private fun clearCallbacks() {
        meetingCallbackHub.clear()
        deviceCallbackHub.clear()
    }

    /**
     * Drops the device, listeners, receivers and monitoring without touching the clock; each
     * caller cancels the clock itself.
     */
    fun releaseMeeting() {
        mediaDevice = null
        pendingJoin = false
        clearCallbacks()
        unregisterReceivers()
        orientationListener = null
        TaurusSdk.getService(DingguardSdkBridge::class.java)?.stopMonitor()
    }

    /**
     * The local share receiver is unregistered on every call, while the rotation receiver is
     * unregistered once and then nulled; an exception from the system unregister is logged and not
     * rethrown.
     */
    fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(TaurusManager.getApplication())
            .unregisterReceiver(shareConfigReceiver)
        try {
            rotationReceiver?.let {
                TaurusManager.getApplication().unregisterReceiver(it)
                rotationReceiver = null
            }
        } catch (e: Exception) {
            MeetingLogger.logError(logTag, "unregisterReceiver error: " + e.message)
        }
    }

    /**
     * onJoinResult(true) means the SDK join call was made and false means a join already existed;
     * onJoinFailed carries the mapped error.
     */
    interface JoinCallback {
        fun onJoinFailed(error: MeetingError)
        fun onJoinResult(joined: Boolean)
    }
}
