/*
 * Keeps process-wide state for one current meeting: a map of MeetingSession objects keyed by
 * meeting code, plus the join config, meeting manager and media device of the most recently
 * created session. Callers create or look up a session through getOrCreateSession, then read
 * status, titles and identifiers from the stored joinConfig. leaveMeeting, handleJoinStatus and
 * resetState tear that state down and stop related services. Two callback proxies cache meeting
 * and device messages and are cleared whenever a holder is removed or state resets. A 40-second
 * countdown marks an opening-record window through recordingOpening.
 */
package taurus

import android.arch.lifecycle.MutableLiveData
import android.os.CountDownTimer
import android.text.TextUtils
import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.UserConfig
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.device.AMSDKMediaDevice
import com.obravex.meeting.api.device.AMSDKMediaDeviceTransportType
import com.obravex.meeting.api.render.AMSDKEglBase

object MeetingSessionManager {

    /**
     * joinConfig and meetingManager get their getters renamed with JvmName so that the explicit
     * getJoinConfig and getMeetingManager functions below do not clash with them on the JVM.
     */
    @get:JvmName("currentJoinConfig")
    var joinConfig: AliMeetingJoinConfig? = null
    @get:JvmName("currentMeetingManager")
    var meetingManager: AMSDKMeetingManager? = null

    fun getJoinConfig(): AliMeetingJoinConfig? = joinConfig

    fun getMeetingManager(): AMSDKMeetingManager? = meetingManager
    private var eglBase: AMSDKEglBase? = null
    var memberListEnabled = true
    var mediaDevice: AMSDKMediaDevice? = null
    /**
     * Set while a join is in progress; isInMeeting already reports true on it, before the SDK
     * status reaches STATUS_JOINED.
     */
    var joiningMeeting = false
    var sessionActive = false

    /** Whether a meeting session is being set up or held on this device (see sessionActive). */
    fun isSessionActive(): Boolean = sessionActive
    private var recordTimer: OpeningRecordTimer? = null
    /**
     * The setter is private, so only startRecordTimer, stopRecordTimer and
     * OpeningRecordTimer.onFinish change this flag.
     */
    @Volatile
    var recordingOpening = false
        private set
    /**
     * Sessions keyed by meeting code; only getOrCreateSession adds entries, while the remove paths
     * and resetState take them out.
     */
    private val sessionHolders = HashMap<String, MeetingSession>()
    /**
     * Read once when the object is initialised, so a later change to the gray switch is not seen
     * by isTraceEnabled.
     */
    private val traceEnabled = AvMeetingSwitches.getBoolGrayConfig("meeting_trace_feature_switch", false)
    private val tag = "MeetingSessionManager"
    private val statusLiveData = MutableLiveData<String>()
    private val messageCache = MeetingCallbackProxy()
    private val recordStateCache = MediaDeviceCallbackProxy()

    /**
     * Removes by the holder's meeting code; the cached messages are cleared only when an entry was
     * actually present.
     */
    fun removeSessionHolder(holder: MeetingSession) {
        val remove = sessionHolders.remove(holder.meetingCode)
        if (remove != null) {
            clearMessageState()
        }
    }

    /**
     * Looks the session up by the current joinConfig's code, so it does nothing once joinConfig is
     * null.
     */
    fun clearCurrentSession() {
        val session =
            sessionHolders.remove(getMeetingCode())
        if(session != null){
            session. leaveMeeting()
            MeetingSessionManager.clearMessageState()
        }
    }

    /**
     * Only a newly created session updates joinConfig, meetingManager and mediaDevice; returning
     * an existing session leaves those globals as they were. Creating a session for a second code
     * makes that one current while the first stays in the map.
     */
    fun getOrCreateSession(joinConfig: AliMeetingJoinConfig): MeetingSession {
        var session = sessionHolders[joinConfig. meetingCode]
        if (session == null) {
            session =
                MeetingSession(joinConfig)
            sessionHolders[joinConfig. meetingCode] =
                session
            MeetingSessionManager.joinConfig = joinConfig;
            MeetingSessionManager.meetingManager =
                session. meetingManager;
            MeetingSessionManager.mediaDevice =
                session. mediaDevice;
        }
        return session
    }

    /**
     * Resolves through the current joinConfig's code and returns null when there is no join config
     * or no session for it.
     */
    fun getCurrentSession(): MeetingState? {
        val session =
            sessionHolders[joinConfig?.meetingCode]
        return session?.operateConfig
    }

    /**
     * A null result from buildJoinConfig leaves everything unchanged. The preJoin flag of the
     * current config is copied into the new one, so a pre-join started earlier survives the
     * update.
     */
    fun updateJoinConfig(meetingCode: String?, createMeetingParam: UserConfig, response: CreateMeetingResp) {
        val sessionHolder =
            getSessionHolder(meetingCode)
        val newJoinConfig = MeetingHelper.buildJoinConfig(createMeetingParam, response)
        if (newJoinConfig != null) {
            if (joinConfig?. preJoin != null) {
                newJoinConfig. preJoin =
                    joinConfig?.preJoin!!
            }
            if (sessionHolder != null) {
                sessionHolder.updateJoinConfig(newJoinConfig)
            }
            joinConfig = newJoinConfig
        }
    }

    fun updateMeetingName(meetingCode: String?, meetingName: String) {
        val sessionHolder =
            getSessionHolder(meetingCode)
        val joinConfig = sessionHolder?.joinConfig
        if (joinConfig != null) {
            joinConfig.meetingName = meetingName
        }
    }

    /**
     * A null or empty code returns null without touching the map.
     */
    fun getSessionHolder(meetingCode: String?): MeetingSession? {
        return if (TextUtils.isEmpty(meetingCode)) {
            null
        } else sessionHolders[meetingCode]
    }

    /**
     * Counts STATUS_REJOINING as joined. With the reject optimisation active (switch false), state
     * is always reset. With it disabled, a reset happens only for a pre-join that never joined,
     * after that pre-join is cancelled. Example: preJoin true and a null status gives
     * cancelPreJoin and then resetState, whichever way the switch is set.
     */
    fun handleJoinStatus() {
        val meetingManager = meetingManager
        val joined = if (meetingManager != null) {
            val status: AMSDKMeetingStatus? = meetingManager. status
            status === AMSDKMeetingStatus.STATUS_JOINED ||
                    status === AMSDKMeetingStatus.STATUS_REJOINING
        } else {
            false
        }
        TraceReporter2.clientBizId = ""
        val disableMeetingRejectOptimize = AvMeetingSwitches.isDisableMeetingRejectOptimize()
        if (joinConfig?. preJoin == true && !joined) {
            val sessionHolder =
                getSessionHolder(joinConfig?.meetingCode)
            sessionHolder?.cancelPreJoin()
            if (disableMeetingRejectOptimize) {
                resetState()
            }
        }
        if (!disableMeetingRejectOptimize) {
            resetState()
        }
    }

    /**
     * Throws if no holder is registered for the current meeting code.
     */
    fun removeCurrentSessionHolder() {
        removeSessionHolder(
            getSessionHolder(joinConfig?.meetingCode)!!
        )
    }


    @JvmStatic
    fun getTag(): String {
        return tag
    }

    /**
     * If a request code is pending and the configuration string contains the given marker, only a
     * log line is written. The UI listener is notified before the joinConfig check, so it fires
     * even when no navigation follows.
     */
    fun navigateToCurrentMeeting() {
        if (MeetingLauncher.getRequestCode() > 0) {
            var config = AppContext2.getInstance().getApplication()
                .getResources()
                ?.getConfiguration()
            var configStr: String? = config?.toString()
            if (null != configStr && configStr.contains("hw-magic-windows", false)) {
                MeetingLogger.logError(
                    tag,
                    "navigateToCurrentMeeting .getResumeCount " + MeetingLauncher.getRequestCode()
                )
                return
            }
        }
        val uiListener = MeetingSdk.uiListener
        uiListener?.onMeetingStarted()
        if (joinConfig == null) {
            MeetingLogger.logError(tag, "navigateToCurrentMeeting joinConfig is null")
            return
        }
        if (MeetingSdk.appContext != null) {
            MeetingLogger.logError(
                tag,
                "navigateToCurrentMeeting = " + joinConfig?.meetingCode
            )
            joinConfig?.setOpenMemberList(0)
            // An app state of 1 starts the meeting screen directly. Any other state builds an
            // intent and passes it through ActivityStartChecker.
            if (AppStateTracker.getInstance().appState == 1) {
                MeetingLauncher.start( joinConfig!!, MeetingSdk.appContext)
            } else {
                ActivityStartChecker.getInstance().startActivityChecked(
                    AppContext2.getInstance().getApplication(),
                    MeetingLauncher.createIntent( joinConfig!!, MeetingSdk.appContext)
                )
            }
        } else {
            MeetingLogger.logError(tag, "appContext is null")
        }
    }

    /**
     * Unlike handleJoinStatus, STATUS_REJOINING is not counted here, but a join still in progress
     * is.
     */
    fun isInMeeting(): Boolean {
        val meetingManager = meetingManager
        return if (meetingManager != null && meetingManager. status === AMSDKMeetingStatus.STATUS_JOINED) {
            true
        } else if (joiningMeeting) {
            MeetingLogger.logInfo(tag, "isJoiningMeeting")
            true
        } else {
            false
        }
    }

    /**
     * The session is removed before the manager leaves. resetState then drops all remaining
     * holders and globals.
     */
    fun leaveMeeting() {
        clearCurrentSession()
        MeetingLogger2.logInfo(this,tag, "leaveMeeting")
        if (meetingManager != null) {
            meetingManager!!.leaveMeeting()
        }
        resetState()
    }

    /**
     * Also clears the whole holder map, so sessions other than the current one are dropped too. It
     * then stops the monitor, the live service, the ring session and proximity handling.
     */
    fun resetState() {
        joinConfig = null
        meetingManager = null
        memberListEnabled = true
        eglBase = null
        mediaDevice = null
        joiningMeeting = false
        sessionActive = false
        sessionHolders.clear()
        clearMessageState()

        val monitor = TaurusSdk.getService(DingguardSdkBridge::class.java)
        if (monitor != null) {
            monitor.stopMonitor()
        }
        MeetingHelper.stopLiveService()
        unInjectBizData()
        IncomingRingManager.clearRingSession()
        ProximityManager.stop()
    }

    fun clearMessageState() {
        messageCache.clear()
        recordStateCache.clear()
    }

    fun bindViewModel(meetingSessionViewModel: MeetingSessionViewModel) {
        messageCache.removeCallback(meetingSessionViewModel.meetingCallBack)
        recordStateCache.removeCallback(meetingSessionViewModel.deviceChangeCallback)
    }

    /**
     * Clears the same globals as resetState, except memberListEnabled and the holder map. It
     * neither clears the message caches nor stops the live service, ring session or proximity
     * handling.
     */
    fun unbindViewModel(meetingSessionViewModel: MeetingSessionViewModel) {
        joinConfig = null
        meetingManager = null
        eglBase = null
        mediaDevice = null
        joiningMeeting = false
        sessionActive = false
        bindViewModel(meetingSessionViewModel)

        val monitor = TaurusSdk.getService(DingguardSdkBridge::class.java)
        if (monitor != null) {
            monitor.stopMonitor()
        }
    }

    /**
     * Call types map to the calling message and meeting types to the meeting message. Any other
     * type, or no join config, yields an empty string.
     */
    fun getAlreadyInMeetingMessage(): String? {
        val string: String?
        if (("voiceCall" == joinConfig?.meetingType) || ("videoCall" == joinConfig?.meetingType)) {
            string = AppContext2.getInstance().getApplication().getString(AppResources4.StringRes.av_already_in_calling)
        } else if (("voice" == joinConfig?.meetingType) || ("video" == joinConfig?.meetingType)) {
            string = AppContext2.getInstance().getApplication().getString(AppResources4.StringRes.avmeeting_already_in_meeting)
        } else {
            string = ""
        }
        return string
    }


    /**
     * Falls back to the generic title. Voice or video meetings use a non-empty meeting name, and
     * call types use a non-empty AvCallManager.joinTag.
     */
    val meetingTitle: String?
        get() {
            var title: String =
                AppContext2.getInstance().getApplication().getString(AppResources4.StringRes.avmeeting_title)
            if (joinConfig == null) {
                return title
            }

            if (MeetingHelper.isVoiceOrVideoType(joinConfig!!.meetingType) &&
                !TextUtils.isEmpty(joinConfig!!.meetingName)
            ) {
                title = joinConfig!!.meetingName
            } else if (MeetingHelper.isVoiceOrVideoCallType(joinConfig!!.meetingType) &&
                !TextUtils.isEmpty(AvCallManager.joinTag)) {
                title = AvCallManager.joinTag!!
            }
            return title
        }

    val ongoingTitle: String
        get() {
            var ongoingMeeting: String =
                AppContext2.getInstance().getApplication().getString(AppResources4.StringRes.avmeeting_video_ongoing)
            if (joinConfig == null) {
                return ongoingMeeting
            }

            if (MeetingHelper.isVoiceOrVideoCallType(joinConfig!!.meetingType)) {
                ongoingMeeting = AppContext2.getInstance().getApplication().getString(AppResources4.StringRes.av_call_ongoing)
            }
            return ongoingMeeting
        }

    fun getMeetingCode(): String? {
        return if (joinConfig != null) joinConfig!!.meetingCode else null
    }

    fun getMeetingType(): String? {
        return if (joinConfig != null) joinConfig!!.meetingType else null
    }

    /**
     * Null when there is no join config or it has no detail config.
     */
    fun getMeetingUUID(): String? {
        return if (joinConfig != null) {
            if (joinConfig!!.meetingDetailConfig != null) {
                joinConfig!!.meetingDetailConfig.meetingUUID
            } else null
        } else null
    }

    fun getMeetingId(): String? {
        return if (joinConfig != null) joinConfig!!.meetingId else null
    }

    fun getHostUserId(): String? {
            return if (joinConfig != null) {
                if (joinConfig!!.meetingHostInfo != null) {
                    joinConfig!!.meetingHostInfo.userId
                } else null
            } else null
        }

    /**
     * Any running timer is cancelled first, so only one countdown drives recordingOpening; the new
     * timer captures the meeting id at start time.
     */
    fun startRecordTimer() {
        recordingOpening = true
        recordTimer?.cancel()
        recordTimer = OpeningRecordTimer(getMeetingId()).apply { start() }
    }

    /**
     * Bluetooth and USB outputs always report false. Other transports ask the device manager, and
     * a missing manager counts as false.
     */
    fun isSpeakerphoneOn(): Boolean {
        if (mediaDevice == null) return false
        return when (mediaDevice!!.transportType) {
            AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BLUETOOTH,
            AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_USB -> {
                false
            }

            else -> meetingManager?.deviceManager?.isSpeakerEnabled == true
        }
    }

    fun stopRecordTimer() {
        recordingOpening = false
        recordTimer?.cancel()
        recordTimer = null
    }

    /**
     * Runs 40 000 ms with a tick every 1 000 ms, logging the remaining time on each tick. onFinish
     * clears recordingOpening, so the flag drops after 40 seconds unless stopRecordTimer ran
     * first.
     */
    class OpeningRecordTimer(private val meetingId: String?) : CountDownTimer(40 * 1000, 1000) {
        override fun onFinish() {
            MeetingLogger.logDebug(
                "MeetingMessageManager",
                "OpeningRecordTimeoutCountDownTimer " + meetingId + " timeout cancel"
            )
            recordingOpening = false
        }

        override fun onTick(millisUntilFinished: Long) {
            MeetingLogger.logDebug(
                "MeetingMessageManager",
                "OpeningRecordTimeoutCountDownTimer $meetingId $millisUntilFinished"
            )
        }
    }

    /**
     * The gray config is read with the local setting, which itself defaults to true, as its
     * default value. isPreCreateEnabled uses the same local setting.
     */
    fun isPreJoinEnabled() = AvMeetingSwitches.getBoolGrayConfig(
        "meeting_config_video_preJoinConference",
        SettingUtil.getBoolean(AppResources4.StringRes.avmeeting_open_pre_join_feature, true)
    )

    fun isPreCreateEnabled() = AvMeetingSwitches.getBoolGrayConfig(
        "meeting_config_video_preCreateConference",
        SettingUtil.getBoolean(AppResources4.StringRes.avmeeting_open_pre_join_feature, true)
    )

    fun isTraceEnabled() = traceEnabled
}
