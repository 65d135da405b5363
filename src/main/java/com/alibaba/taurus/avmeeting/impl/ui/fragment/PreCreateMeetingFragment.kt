/*
 * Runs the pre-meeting screen where a user names a new meeting, sets camera and speaker defaults,
 * and then creates or re-creates it on the server. When pre-creation is switched on, it asks the
 * server for a meeting as soon as the view is built and quietly joins it in advance. A later tap
 * on start cancels that request if it is still pending, then passes any meeting code it got into
 * the real create call. Fields such as openCameraDefault, speakerDefault, memberListMode,
 * meetingName and bizScene are shared state. The UI listeners write them, and the pre-create and
 * create callbacks read them to build the UserConfig.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment

import android.content.IntentFilter
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.dinggov.ui.widget.TaurusProgressDialog
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface
import com.alibaba.taurus.avmeeting.api.UserConfig
import com.alibaba.taurus.avmeeting.api.action.VideoMeetingAction
import com.alibaba.taurus.avmeeting.impl.receiver.HeadestMsg
import com.alibaba.taurus.avmeeting.impl.receiver.HeadsetPlugReceiver
import com.alibaba.taurus.avmeeting.impl.ui.widget.AvSettingView
import com.alibaba.taurus.avmeeting.impl.ui.widget.PreCameraView

import java.util.regex.Pattern

import taurus.AppResources4
import taurus.ApiError
import taurus.AvMeetingSwitches
import taurus.Cancelable
import taurus.DingguardSdkBridge
import taurus.EventListener2
import taurus.MeetingApiManager
import taurus.MeetingHelper
import taurus.getMeetingTitleByType
import taurus.requestCameraPermission
import taurus.MeetingLogger
import taurus.MeetingSessionManager
import taurus.SessionManager
import taurus.SimpleNetworkCallback
import taurus.StringUtils4
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.TraceReporter2

/**
 * 会前入会(创会)
 */
class PreCreateMeetingFragment : BaseFragment(), View.OnClickListener {
    lateinit var cameraPreview: PreCameraView
    lateinit var microphoneView: AvSettingView
    lateinit var cameraView: AvSettingView
    lateinit var speakerView: AvSettingView
    /**
     * Created on the first showProgress call and reused after that, so repeated taps do not stack
     * new dialog objects.
     */
    private var progressDialog: TaurusProgressDialog? = null
    /**
     * Set by initMeetingName before prepareCreate runs, and overwritten with the typed text on
     * start; both callbacks read it, so it must be set before any response arrives.
     */
    lateinit var meetingName: String
    /**
     * Starts from the launch setting, then follows the camera toggle: true after permission is
     * granted, false when the user turns the camera off.
     */
    var openCameraDefault = true
    /**
     * Chosen on the start tap as 1, 2 or 3 and copied into UserConfig.openMemberList; only the
     * value 3 also adds the conversation id.
     */
    var memberListMode = 0
        private set
    private var meetingNameInput: EditText? = null
    /**
     * Follows the speaker toggle and headset events; a plugged-in headset forces it to false.
     */
    var speakerDefault = true
    var bizScene = ""
        private set
    /**
     * Set on the start tap so that a pre-create response arriving afterwards is dropped instead of
     * joining a second session.
     */
    private var quickClicked = false
    var action: VideoMeetingAction<*>? = null
        private set
    /**
     * Handle of the pending pre-create request, cancelled by both the close and start buttons.
     */
    private var preCreateTask: Cancelable? = null

    private var headsetReceiver: HeadsetPlugReceiver? = null

    val logTag = "PreCreateMeetingFragment"
    /**
     * Fixed in onCreateView as "video" or "voice" from the initial camera setting; toggling the
     * camera later does not change it.
     */
    var meetingType = "video"
        private set
    /**
     * Read once when the fragment is built and cleared when pre-creation fails, so createCallback
     * only updates the pre-joined session when pre-creation did not fail.
     */
    private var preCreateEnabled = MeetingSessionManager.isPreCreateEnabled()
    /**
     * Stays empty unless a pre-create response carried a code; it is then sent with createMeeting
     * and startMeetingWithCode.
     */
    private var meetingCode = ""

    /**
     * Reads the launch action early so bizScene is known before prepareCreate uses it; an absent
     * action leaves bizScene empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        action = args?.getParcelable<VideoMeetingAction<*>>("avmeeting_action")
        bizScene = action?.createMeetingSetting?.bizScene ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        action = arguments?.getParcelable<VideoMeetingAction<*>>("avmeeting_action")
        if (action != null) {
            // Without an action the camera stays on by default, because openCameraDefault keeps
            // its initial true.
            openCameraDefault = action!!.createMeetingSetting.openCameraDefault
        }
        val view = inflater.inflate(AppResources4.LayoutRes.avmeeting_view_pre_meeting_sponsor_mask_view, container,
            false)
        meetingNameInput = view.findViewById(AppResources4.IdRes.av_tv_meeting)!!

        // When the layout already declares filters, only the emoji filter is appended; otherwise a
        // 20-character length limit is installed together with it.
        if (AvMeetingSwitches.isLimitMeetingNameInputType) {
            val filters = meetingNameInput?.filters
            if (filters?.isNotEmpty() == true) {
                meetingNameInput?.filters = filters + emojiFilter
            } else {
                meetingNameInput?.filters = arrayOf(emojiFilter, InputFilter.LengthFilter(20))
            }
        }
        val imageView = view.findViewById<View>(AppResources4.IdRes.av_icon_close)!!
        imageView.setOnClickListener(this)
        val tvCreate = view.findViewById<View>(AppResources4.IdRes.av_btn_start_meeting)!!
        tvCreate.setOnClickListener(this)
        cameraPreview = view.findViewById(AppResources4.IdRes.pcv_view)!!
        cameraPreview.bind(activity)
        microphoneView = view.findViewById(AppResources4.IdRes.asv_microphone)!!
        cameraView = view.findViewById(AppResources4.IdRes.asv_camera)!!
        speakerView = view.findViewById(AppResources4.IdRes.asv_speaker)!!
        meetingType = "video"
        // Camera off at launch means the preview is paused and the meeting is typed as voice; the
        // toggle is then also locked through isChangeEnable.
        if (!openCameraDefault) {
            cameraPreview.pauseCamera()
            meetingType = "voice"
        }
        cameraView.isChangeEnable = openCameraDefault
        cameraView.updateState(openCameraDefault)
        // Must run before prepareCreate, because the pre-create success handler reads the lateinit
        // meetingName and would throw if it were still unset.
        initMeetingName()
        // Turning the camera on goes through a permission request, while turning it off takes
        // effect at once and hides the preview.
        cameraView.setOnStateChangeListener(object : AvSettingView.OnStateChangeListener{
            override fun onStateChanged(enabled: Boolean) {
                if (enabled) {
                    MeetingHelper.requestCameraPermission(activity, Runnable {
                        openCameraDefault = true
                        cameraPreview.resumeCamera()
                        cameraPreview.visibility = View.VISIBLE
                    }, Runnable {
                        // Permission denied: the toggle is locked and its UI is redrawn from the
                        // unchanged openCameraDefault, so it snaps back to off.
                        cameraView.isChangeEnable = false
                        cameraView.updateUI(openCameraDefault)
                    })
                } else {
                    openCameraDefault = false
                    cameraPreview.pauseCamera()
                    cameraPreview.visibility = View.GONE
                }
            }

        })

        speakerView.setOnStateChangeListener(object : AvSettingView.OnStateChangeListener{
            override fun onStateChanged(enabled: Boolean) {
                speakerDefault = enabled
            }

        })
        // Headset events are subscribed before pre-creation starts, so speakerDefault already
        // reflects a plugged headset when a response builds its config.
        registerHeadsetReceiver()
        prepareCreate()
        return view
    }

    /**
     * Requests a meeting from the server ahead of the user tapping start and, if the reply can be
     * turned into a join config, joins it in pre-join mode. Any failure on the way is reported and
     * skips pre-creation. A null config or a server error also turn the feature off for the rest
     * of this fragment.
     */
    private fun prepareCreate() {
        MeetingLogger.logVerbose(logTag, "prepareCreate switch = $preCreateEnabled")
        if (!preCreateEnabled) {
            return
        }
        TraceReporter2.reportEvent("pre_create_meeting", "user",
            meetingType, "", action?.createMeetingSetting?.members, 0)
        preCreateTask = MeetingApiManager.prepareMeeting(bizScene, object : SimpleNetworkCallback<CreateMeetingResp>() {
            override fun onSuccess(resp: CreateMeetingResp?) {
                // The config is built from the UI state at the moment the response arrives, not at
                // the moment the request was sent.
                val config = UserConfig()
                config.userId = SessionManager.getInstance().userId
                // Audio starts muted whenever the microphone toggle is not changeable.
                config.muteAudioDefault = !microphoneView.isChangeEnable
                config.openSpeakerDefault = speakerDefault
                config.openCameraDefault = openCameraDefault
                config.openMemberList = memberListMode
                config.isMaster = true
                //群会议，讨论组会议 需要传入团队id或讨论组id
                if (memberListMode == 3) {
                    // Only the group case (mode 3) carries a conversation id; memberListMode is
                    // still 0 here unless the start tap already set it.
                    config.conversationId = action?.conversationId
                }
                config.meetingName = meetingName
                config.meetingType = meetingType
                config.bizScene = bizScene
                val joinConfig = MeetingHelper.buildJoinConfig(config, resp)
                // A reply that cannot build a join config disables pre-creation, so the later
                // create call will not try to update a session that was never joined.
                if (joinConfig == null) {
                    MeetingLogger.logError(logTag, "buildJoinConfig failed, degrade")
                    preCreateEnabled = false
                    TraceReporter2.reportEvent("pre_create_meeting_failed", "exception",
                        meetingType, resp?.meetingUuid, action?.createMeetingSetting?.members, 0, "config invalid")
                    return
                }
                // These two checks return without clearing preCreateEnabled, so later create calls
                // still try to update the pre-joined session.
                if (!MeetingHelper.isActivityAlive(activity)) {
                    MeetingLogger.logError(logTag, "preCreatePrepare holder activity is not activate, ignore")
                    TraceReporter2.reportEvent("pre_create_meeting_failed", "exception",
                        meetingType, resp?.meetingUuid, action?.createMeetingSetting?.members, 0, "holder activity destroy")
                    return
                }
                if (quickClicked) {
                    MeetingLogger.logError(logTag, "user quickClickCreate, ignore pre create")
                    TraceReporter2.reportEvent("pre_create_meeting_failed", "exception",
                        meetingType, resp?.meetingUuid, action?.createMeetingSetting?.members, 0, "user quick click")
                    return
                }
                // Marks the session as a pre-join so it can later be completed by the create call
                // instead of starting a fresh meeting.
                joinConfig.setPreJoin(true)
                // A null or empty code becomes "", so later create calls send an empty code rather
                // than null.
                meetingCode = if (TextUtils.isEmpty(resp?.meetingCode)) "" else resp?.meetingCode!!
                // Reuses a session that matches this config, or makes a new one, and joins it with
                // no extra callbacks.
                val session = MeetingSessionManager.getOrCreateSession(joinConfig)
                session.joinMeeting(null, null, null)
                TraceReporter2.reportEvent("pre_create_meeting_success", "system",
                        meetingType, resp?.meetingUuid, action?.createMeetingSetting?.members, 0)
            }

            override fun onError(error: ApiError) {
                // Any network error turns pre-creation off; the error code and message are joined
                // with "+" for the trace report.
                preCreateEnabled = false
                TraceReporter2.reportEvent("pre_create_meeting_failed", "exception",
                        meetingType, "", action?.createMeetingSetting?.members, 0,
                        StringUtils4.concat(error.errorCode, "+", error.errorMsg))
            }
        })
    }


    /**
     * The type-based title is always shown as the hint; a non-empty name from the launch setting
     * replaces it and fills the field. For example, with no preset name and the camera on,
     * meetingName equals the video title from getMeetingTitleByType(true).
     */
    private fun initMeetingName() {
        meetingName = MeetingHelper.getMeetingTitleByType(openCameraDefault)
        meetingNameInput?.hint = meetingName
        val meetingTitle = action?.createMeetingSetting?.meetingName
        if (meetingTitle != null && !TextUtils.isEmpty(meetingTitle)) {
            meetingName = meetingTitle
            meetingNameInput?.setText(meetingName)
        }
    }

    /**
     * Listens for headset plug broadcasts through HeadsetPlugReceiver and receives them as
     * HeadestMsg events through the SDK listener. Without an attached activity, it registers
     * neither.
     */
    private fun registerHeadsetReceiver() {
        if (activity == null) {
            return
        }
        TaurusSdk.addEventListener(HeadestMsg::class.java, headsetListener)
        headsetReceiver = HeadsetPlugReceiver()
        val headsetPlugFilter = IntentFilter()
        headsetPlugFilter.addAction("android.intent.action.HEADSET_PLUG")
        activity?.registerReceiver(headsetReceiver, headsetPlugFilter)
    }

    /**
     * Releases the camera and undoes both registrations made in registerHeadsetReceiver, so no
     * events arrive at a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cameraPreview.destroyCamera()
        activity?.unregisterReceiver(headsetReceiver)
        TaurusSdk.removeEventListener(HeadestMsg::class.java, headsetListener)
    }

    /**
     * Ignores null messages and passes the enable flag of each message to updateSpeakerUi.
     */
    private var headsetListener: EventListener2<HeadestMsg> = object : EventListener2<HeadestMsg> {
        override fun onMessage(msg: HeadestMsg?) {
            handleHeadset(msg)
        }

        fun handleHeadset(msg: HeadestMsg?) {
            msg?.let { updateSpeakerUi(it.enable) }
        }

    }

    /**
     * enable true shows the earphone icon in a disabled colour, toasts it, locks the speaker
     * toggle and turns speaker output off. false restores the speaker icon, text and toggle and
     * turns speaker output back on, overriding any earlier manual choice.
     */
    private fun updateSpeakerUi(enable: Boolean) {
        if (enable) {
            speakerView.setIconFontColor(AppResources4.ColorRes.avmeeting_unable_color)
            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources4.StringRes.avmeeting_earphone))
            speakerView.setIconFont(TaurusManager.getApplication().getString(AppResources4.StringRes.taurus_icon_earphone_line))
            speakerView.setEnabled(false)
            speakerDefault = false
            speakerView.setText(TaurusManager.getApplication().getString(AppResources4.StringRes.avmeeting_earphone))
        } else {
            speakerView.setIconFontColor(AppResources4.ColorRes.taurusColorWhite)
            speakerView.setIconFont(TaurusManager.getApplication().getString(AppResources4.StringRes.taurus_icon_speakeron_line))
            speakerView.setEnabled(true)
            speakerDefault = true
            speakerView.setText(TaurusManager.getApplication().getString(AppResources4.StringRes.meeting_speaker_text))
        }
    }

    /**
     * The parameter is the clicked view; the two known ids are told apart, and any other view does
     * nothing.
     */
    override fun onClick(id: View?) {
        if (id == null) return
        // Closing cancels the pending pre-create request, lets the session manager handle the join
        // status, stops the monitor service if it exists, and finishes the activity.
        if (id?.id == AppResources4.IdRes.av_icon_close) {
            preCreateTask?.cancel()
            MeetingSessionManager.handleJoinStatus()
            TaurusSdk.getService(DingguardSdkBridge::class.java)?.stopMonitor()
            activity?.finish()
        } else if (id?.id == AppResources4.IdRes.av_btn_start_meeting) {
            // Set before cancelling, so a pre-create reply already in flight also sees the flag
            // and is ignored.
            quickClicked = true
            preCreateTask?.cancel()
            // A blank field keeps the hint or preset name; typed text always wins over it.
            if (!TextUtils.isEmpty(meetingNameInput?.text.toString())) {
                meetingName = meetingNameInput?.text.toString()
            }
            // Re-reads the action from the arguments into a local variable, which hides the field
            // of the same name inside this branch.
            val action = arguments?.getParcelable<VideoMeetingAction<*>>("avmeeting_action")
            MeetingLogger.logDebug(logTag, "onClick type = ${action?.avmeetingType}, ${meetingName}")
            // Each launch type fixes the member list mode and the bizScene sent to the server. The
            // single-chat and profile cases edit the setting passed in at launch, while the group
            // and meeting-list cases build a new one.
            when (action?.avmeetingType) {
                VideoMeetingAction.AVMEETING_TYPE_SINGLE -> { //单聊创会
                    memberListMode = 2
                    action.createMeetingSetting.meetingType = meetingType
                    action.createMeetingSetting.meetingName = meetingName
                    action.createMeetingSetting.bizScene = "singleChat"
                    bizScene = "singleChat"
                    createMeeting(action.createMeetingSetting)
                }
                VideoMeetingAction.AVMEETING_TYPE_PROFILE -> { //profile创会
                    memberListMode = 2
                    action.createMeetingSetting.meetingType = meetingType
                    action.createMeetingSetting.meetingName = meetingName
                    action.createMeetingSetting.bizScene = "userProfile"
                    bizScene = "userProfile"
                    createMeeting(action.createMeetingSetting)
                }
                VideoMeetingAction.AVMEETING_TYPE_GROUPS -> { //群会议或者讨论组创会
                    memberListMode = 3
                    val setting = CreateMeetingSetting.createSetting(meetingName, meetingType, "groupChat")
                    bizScene = "groupChat"
                    createMeeting(setting)
                }
                VideoMeetingAction.AVMEETING_TYPE_MEETING_LIST -> { // 会议页创会
                    memberListMode = 1
                    val setting = CreateMeetingSetting.createSetting(meetingName, meetingType, "meetingList")
                    bizScene = "meetingList"
                    createMeeting(setting)
                }
                // Tapping an existing list item re-creates by code rather than creating anew, so
                // memberListMode and bizScene are left unchanged.
                VideoMeetingAction.AVMEETING_TYPE_MEETING_LIST_ITEM -> { // 会议页，直接点击会议 【会前入会】
                    action.createMeetingSetting.bizScene = "meetingList"
                    action.createMeetingSetting.meetingName = meetingName
                    startMeetingWithCode(action.createMeetingSetting)
                }
                else -> {
                    // For unknown types and a missing action, mode 1 is used; a missing action
                    // keeps the bizScene taken in onCreate, and an empty one if it had none.
                    memberListMode = 1
                    if (action != null) {
                        bizScene = action.createMeetingSetting.bizScene
                    }
                    val setting = CreateMeetingSetting.createSetting(meetingName, meetingType, bizScene)
                    createMeeting(setting)
                }
            }
        }
    }

    /**
     * Shows a progress dialog that the user can dismiss, so a slow create call does not trap them
     * on the screen.
     */
    private fun showProgress() {
        if (progressDialog == null) {
            progressDialog = TaurusProgressDialog()
        }
        val option = TaurusProgressDialog.ProgressOption()
        option.cancelable = true
        progressDialog!!.show(activity, option)
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
    }

    /**
     * Shared result handler for createMeeting and startMeetingWithCode. A live activity and a
     * valid response are required; it then builds the host config, updates the pre-joined session
     * when pre-creation is on, starts the meeting and finishes this screen.
     */
    private val createCallback: SimpleNetworkCallback<CreateMeetingResp> = object : SimpleNetworkCallback<CreateMeetingResp>() {
        override fun onSuccess(resp: CreateMeetingResp?) {
            dismissProgress()
            if (!MeetingHelper.isActivityAlive(activity)) {
                MeetingLogger.logError(logTag, "activity is not activated, ignore")
                TraceReporter2.reportEvent("create_failed", "exception",
                    MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID(), "", 0, "holder activity destroy")
                return
            }
            // A null response and one that fails checkValid are treated alike: a toast is shown
            // and no meeting starts.
            if (resp == null || !resp.checkValid()) {
                ToastUtil.showToast(activity, activity!!.getString(AppResources4.StringRes.meeting_data_invalid))
                MeetingLogger.logError(logTag, "meeting response is invalid")
                TraceReporter2.reportEvent("create_failed", "exception",
                    MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID(), "", 0, "data valid")
                return
            }
            // The same config as in prepareCreate, now taken from the state at the start tap,
            // including the memberListMode just chosen.
            val config = UserConfig()
            config.userId = SessionManager.getInstance().userId
            config.muteAudioDefault = !microphoneView.isChangeEnable
            config.openSpeakerDefault = speakerDefault
            config.openCameraDefault = openCameraDefault
            config.openMemberList = memberListMode
            config.isMaster = true
            //群会议，讨论组会议 需要传入团队id或讨论组id
            if (memberListMode == 3) {
                config.conversationId = action?.conversationId
            }
            config.meetingName = meetingName
            config.meetingType = meetingType
            config.bizScene = bizScene
            // The activity is checked again right before startMeeting, which needs it.
            if (!MeetingHelper.isActivityAlive(activity)) {
                MeetingLogger.logError(logTag, "joinMeeting holder activity is not activate, ignore")
                TraceReporter2.reportEvent("create_failed", "exception",
                    MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID(), "", 0, "holder activity destroy")
                return
            }
            // Passes the final config and the typed name to the session held under this meeting
            // code, so the pre-joined session matches what the user chose.
            if (preCreateEnabled) {
                MeetingSessionManager.updateJoinConfig(resp.meetingCode,config, resp)
                MeetingSessionManager.updateMeetingName(resp.meetingCode, meetingName)
            }
            // The activity is finished right after the start request, whether or not a module
            // implementation exists.
            MeetingModuleInterface.getImpl()?.startMeeting(activity, config, resp)
            activity?.finish()
            TraceReporter2.reportEvent("create_success", "system",
                MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID(), "", 0)
        }

        // Errors are shown to the user only while the activity is alive; otherwise they are
        // dropped with no trace report.
        override fun onError(error: ApiError) {
            dismissProgress()
            if (!MeetingHelper.isActivityAlive(activity)) {
                return
            }
            ToastUtil.showToast(activity, error.errorMsg)
            TraceReporter2.reportEvent("create_failed", "exception",
                MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID(), "", 0,
                StringUtils4.concat(error.errorCode, "+", error.errorMsg))
        }
    }

    /**
     * 创建会议
     */
    private fun createMeeting(setting: CreateMeetingSetting) {
        showProgress()
        // Attaches the code from pre-creation, which is empty when it is off or failed.
        setting.meetingCode = meetingCode
        TraceReporter2.reportEvent("create", "user",
            MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID(), "", 0)
        MeetingApiManager.createGovMeeting(setting, createCallback)
    }

    /**
     * Re-creates an existing meeting with the current code, and its result goes through the same
     * createCallback as a new meeting.
     */
    private fun startMeetingWithCode(setting: CreateMeetingSetting) {
        showProgress()
        MeetingApiManager.reCreateMeeting(setting, meetingCode, createCallback)
    }

    /**
     * Whenever the inserted text contains a character matching the pattern, the whole insertion is
     * rejected, not just that character.
     */
    private var emojiFilter: InputFilter = object: InputFilter {
        //************表情过滤***************
        private val pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)

        // Checks only the source sequence being inserted, and leaves existing text in dest alone.
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val emojiMatcher = pattern.matcher(source)
            // Returning "" drops the insertion; for example, pasting text that contains one
            // matching character inserts nothing at all.
            if (emojiMatcher.find()){
                MeetingLogger.logError(logTag, "not support $source")
                return ""
            }
            // null tells the framework to accept the source unchanged.
            return null
        }

    }

    companion object {
        /**
         * Stores the action under the same "avmeeting_action" key that onCreate, onCreateView and
         * onClick read back.
         */
        fun createFragment(action: VideoMeetingAction<*>): PreCreateMeetingFragment {
            val fragment = PreCreateMeetingFragment()
            val bundle = Bundle()
            bundle.putParcelable("avmeeting_action", action)
            fragment.arguments = bundle
            return fragment
        }
    }
}
