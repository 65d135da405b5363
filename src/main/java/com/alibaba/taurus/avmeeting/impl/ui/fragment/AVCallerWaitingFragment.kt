/*
 * Runs the caller's waiting screen for a one-to-one voice or video call. It reads an AVCallAction
 * from its arguments, shows the callee, starts the ringing tone, asks AVMeetingApi to create the
 * meeting and, when the response yields a join config, hands it to AvCallManager.joinCalling. From
 * onCreate until onDestroy it listens for CallStateMessage and PhoneStateMessage events. A call
 * state either swaps in AVInCallFragment or opens AVCallEndActivity and finishes the host, and a
 * ringing or off-hook phone ends the call. For voice calls a delayed main-thread runnable fetches
 * the callee's number and reveals a tip whose button hands off to the system dialer, and
 * systemCallSupported picks the pre-join or plain cancel path on the user's exits.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment

import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.alimeeting.uisdk.AudioDeviceType
import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting
import com.alibaba.taurus.avmeeting.api.UserConfig
import com.alibaba.taurus.avmeeting.api.action.AVCallAction
import com.alibaba.taurus.avmeeting.api.message.CallStateMessage
import com.alibaba.taurus.avmeeting.impl.device.PhoneStateMessage
import com.alibaba.taurus.avmeeting.impl.ui.AVCallEndActivity
import com.alibaba.taurus.avmeeting.impl.ui.widget.DotsProgressBar
import com.alibaba.taurus.avmeeting.impl.ui.widget.PreCameraView
import com.alibaba.taurus.config.ConfigService
import taurus.ActivityUtils
import taurus.AppResources4
import taurus.AVMeetingApi
import taurus.ApiError
import taurus.AvCallManager
import taurus.EventListener2
import taurus.LoginManager
import taurus.MeetingApiManager
import taurus.MeetingHelper
import taurus.MeetingLogger
import taurus.MeetingSessionManager
import taurus.SettingUtil
import taurus.SignCallback
import taurus.StaffApi
import taurus.StringUtils4
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.TraceFacade
import taurus.TraceReporter2
import taurus.ToastHelper

/**
 * 发起者等待
 */
class AVCallerWaitingFragment : BaseFragment() {
    /**
     * Filled in onCreate from the "av_call_action" argument and left null if that argument is
     * missing or of another type. In that case sendCreateMeetingRequest returns without creating a
     * meeting, and the callee views are set from null values.
     */
    var action: AVCallAction? = null
        private set
    /**
     * The initial value follows the current audio device, but setupViews switches to earpiece mode
     * and resets this to false, so the speaker button always toggles from the earpiece state.
     */
    private var speakerOn = AvCallManager.audioDeviceType == AudioDeviceType.SPEAKER_PHONE
    /**
     * Set when call state 2 swaps in the in-call fragment. After that, a repeated state 2 and the
     * 12, 10 and 8 end states are ignored.
     */
    private var inCall = false
    /**
     * Callee number fetched by callingLaterRunnable. While it is null or empty the calling-later
     * button only logs, and state 4 passes it on to the end screen.
     */
    private var realPhoneNum: String? = null
    /**
     * Read once when the fragment is constructed. True means exits call finishMeeting plus
     * cancelPreJoin and the join config gets preJoin. False means exits use the cancelBeforeJoin
     * calls.
     */
    private val systemCallSupported: Boolean

    init {
        systemCallSupported = AvCallManager.isPreJoinEnabled()
    }

    /**
     * Posted on the main handler by startCallingLaterTimer for voice calls only, and removed when
     * state 2 arrives or in onDestroy. It asks StaffApi for a string value keyed by the callee's
     * account id; if StaffApi is not available, nothing happens.
     */
    private val callingLaterRunnable = Runnable {
        val staffApi = TaurusSdk.getService(StaffApi::class.java)
        staffApi?.queryStringValue(action?.callee?.accountId, object : SignCallback<String> {
            override fun onSuccess(value: String?) {
                onPhoneNumberSuccess(value)
            }

            override fun onError(value: ApiError?) {
                onPhoneNumberError(value)
            }

            fun onPhoneNumberSuccess(number: String?) {
                MeetingLogger.logInfo(TAG, "showLaterCallTipsRunnable getPhoneNumber onSuccess")
                TraceFacade.trackDebugEvent("avmeeting", "av_get_telephone", null)
                // The lookup answers asynchronously, so the host may already be gone. In that case
                // neither the number nor the tip is touched.
                if (!ActivityUtils.isActivityValid(activity)) {
                    MeetingLogger.logError(
                        TAG,
                        "showLaterCallTipsRunnable activity not active"
                    )
                    return
                }
                // The number is stored even when the tip stays hidden, so a later state 4 can
                // still hand it to the end screen.
                realPhoneNum = number
                // The tip appears only while callState is still 1, the value
                // sendCreateMeetingRequest set before creating the meeting; with any other value
                // it stays hidden.
                if (AvCallManager.callState == 1) {
                    val layout =
                        requireView().findViewById<LinearLayout>(AppResources4.ViewIdRes.av_calling_later_tip)!!
                    layout.visibility = View.VISIBLE
                }
            }

            // A failure is only logged and reported. The tip stays hidden and realPhoneNum keeps
            // its earlier value, so the calling-later button keeps doing nothing.
            fun onPhoneNumberError(emo: ApiError?) {
                MeetingLogger.logError(
                    TAG,
                    "showLaterCallTipsRunnable getPhoneNumber errorCode: " + emo?.errorCode
                            + "; errorMsg: " + emo?.errorMsg
                )
                TraceFacade.reportStatus(
                    "avmeeting",
                    "av_get_telephone",
                    emo?.errorCode,
                    emo?.errorMsg
                )
            }
        })
    }

    /**
     * Consumes every back press, so the caller leaves only through the cancel button or an event,
     * both of which run their cancel or end steps.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPageName("Call_Calling")
        val arguments = arguments
        if (arguments != null) {
            // The key must match the one newInstance writes.
            val o = arguments.getSerializable("av_call_action")
            if (o is AVCallAction) {
                action = o
            }
        }
        // 监听呼叫状态
        registerCallStateListener()
        // 监听来电状态
        registerPhoneStateListener()
    }

    /**
     * Active from onCreate to onDestroy, so events can arrive before the view exists or after it
     * is destroyed. The branches reach the host through activity with safe calls, so a detached
     * fragment just skips those calls.
     */
    private val callStateListener: EventListener2<CallStateMessage> = object : EventListener2<CallStateMessage> {
        override fun onMessage(message: CallStateMessage?) {
            onCallStateMessage(message)
        }

        fun onCallStateMessage(message: CallStateMessage?) {
            when (message?.getState()) {
                // State 4 opens the end screen with the av_callee_no_answer text, the true flag
                // and realPhoneNum, then finishes the host.
                4 -> {
                    AVCallEndActivity.start(
                        this@AVCallerWaitingFragment.activity, action,
                        TaurusManager.getApplication()
                            .getString(AppResources4.StringRes.av_callee_no_answer),
                        true,
                        realPhoneNum
                    )
                    // 设置页面的动画
                    this@AVCallerWaitingFragment.activity?.finish()
                    // Called right after finish so the fade pair replaces the default exit
                    // transition. The same pattern follows states 5 and 12, 10 and 8.
                    this@AVCallerWaitingFragment.activity?.overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                }

                // State 5 ends with the refused text and no number, using the same finish and fade
                // as state 4.
                5 -> {
                    AVCallEndActivity.start(
                        this@AVCallerWaitingFragment.activity, action,
                        TaurusManager.getApplication()
                            .getString(AppResources4.StringRes.av_call_finish_reason_refused)
                    )
                    // 设置页面的动画
                    this@AVCallerWaitingFragment.activity?.finish()
                    this@AVCallerWaitingFragment.activity?.overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                }

                // State 7 finishes the host with no end screen and no custom animation.
                7 -> {
                    this@AVCallerWaitingFragment.activity?.finish()
                }

                // State 2 switches to the in-call view at most once. The host must be alive, and
                // inCall stops a second message from replacing the fragment again.
                2 -> {
                    if (!MeetingHelper.isActivityAlive(this@AVCallerWaitingFragment.activity)) {
                        return
                    }
                    if (inCall) {
                        MeetingLogger.logVerbose(
                            TAG,
                            "current state is in call, ignore"
                        )
                        return
                    }
                    // The flag is set before the delayed tip is removed and the fragment is
                    // swapped. A duplicate state 2, or a later 12, 10 or 8, is then dropped.
                    inCall = true
                    // 对方已接受，移除未拨通业务提示
                    ThreadPool.getMainHandler().removeCallbacks(callingLaterRunnable)

                    // The replace below uses commitAllowingStateLoss, so the swap does not throw
                    // if the event arrives after the host has saved its state.
                    ToastUtil.showToast(
                        TaurusManager.getApplication(),
                        getString(AppResources4.StringRes.av_call_connected)
                    )
                    // 直连通话
                    this@AVCallerWaitingFragment.activity?.supportFragmentManager
                        ?.beginTransaction()?.replace(
                            AppResources4.ViewIdRes.av_call_main_layout,
                            AVInCallFragment.create()
                        )
                        ?.commitAllowingStateLoss()
                    TraceReporter2.reportSystemEvent(
                        "switch_to_running",
                        MeetingSessionManager.getMeetingType(),
                        MeetingSessionManager.getMeetingUUID()
                    )
                }

                // Unless already in call, states 12, 10 and 8 end the call. State 10 uses the
                // av_call_callee_other_call text, 12 and 8 use av_callee_is_busy. The on_phone
                // tone plays before the end screen opens.
                12, 10, 8 -> {
                    if (inCall) {
                        MeetingLogger.logVerbose(
                            TAG,
                            "current state is in call, ignore callState message"
                        )
                        return
                    }
                    var emoStr = AppResources4.StringRes.av_callee_is_busy
                    if (message?.getState() == 10) {
                        emoStr = AppResources4.StringRes.av_call_callee_other_call
                    }
                    AvCallManager.playRingTone(AppResources4.CallReasonRes.on_phone)
                    AVCallEndActivity.start(
                        this@AVCallerWaitingFragment.activity,
                        action,
                        TaurusManager.getApplication().getString(emoStr)
                    )
                    // 设置页面的动画
                    this@AVCallerWaitingFragment.activity?.finish()
                    this@AVCallerWaitingFragment.activity?.overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * Must stay paired with unregisterCallStateListener in onDestroy, because the listener object
     * holds a reference to this fragment.
     */
    private fun registerCallStateListener() {
        TaurusSdk.addEventListener<CallStateMessage>(
            CallStateMessage::class.java,
            callStateListener
        )
    }

    private fun unregisterCallStateListener() {
        TaurusSdk.removeEventListener<CallStateMessage>(
            CallStateMessage::class.java,
            callStateListener
        )
    }

    /**
     * 监听来电等其他呼叫事件，收到时结束呼叫并退出页面
     */
    private val phoneStateListener: EventListener2<PhoneStateMessage> =
        object : EventListener2<PhoneStateMessage> {
            override fun onMessage(message: PhoneStateMessage) {
                onPhoneStateMessage(message)
            }

            // Only ringing or off-hook ends the waiting call; every other phone state is ignored.
            fun onPhoneStateMessage(message: PhoneStateMessage) {
                when (message.state) {
                    TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK -> finishForOtherCall()
                    else -> {}
                }
            }
        }

    /**
     * Registered in onCreate next to the call-state listener and removed with it in onDestroy.
     */
    private fun registerPhoneStateListener() {
        TaurusSdk.addEventListener<PhoneStateMessage>(
            PhoneStateMessage::class.java,
            phoneStateListener
        )
    }

    private fun unregisterPhoneStateListener() {
        TaurusSdk.removeEventListener<PhoneStateMessage>(
            PhoneStateMessage::class.java,
            phoneStateListener
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(AppResources4.LayoutRes.avmeeting_fragment_caller_waiting,
            container, false)
    }

    /**
     * Runs after onCreateView, so requireView() in setupViews and setupCameraPreview returns the
     * inflated layout. The ring starts before the create request, so it plays while the server
     * call is pending.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        // 开启呼叫铃声
        AvCallManager.startCallingRing()
        // 主动发起呼叫，发起会议。等待被叫接听
        sendCreateMeetingRequest()
        // 摄像头预览
        setupCameraPreview()
    }

    /**
     * 初始化界面
     */
    private fun setupViews(view: View) {
        // 悬浮
        val floatWindowSwitchView =
            requireView().findViewById<IconFontImageView>(AppResources4.ViewIdRes.switch_float_window)!!
        // INVISIBLE hides the float-window switch but keeps its space in the layout.
        floatWindowSwitchView.visibility = View.INVISIBLE

        // 扬声器/听筒
        AvCallManager.setEarpieceMode()
        // Sets the earpiece route at start, so speakerOn false matches the route actually in use.
        speakerOn = false
        val speakerSwitchView = requireView().findViewById<IconFontImageView>(AppResources4.ViewIdRes.switch_speaker)!!
        speakerSwitchView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MeetingLogger.logVerbose(
                    TAG,
                    "switch_speaker"
                )
                // Flips the flag first, then sets the icon and the route from the new value: true
                // calls switchSpeaker, false calls setEarpieceMode.
                speakerOn = !speakerOn
                val speakerSwitchView =
                    requireView().findViewById<IconFontImageView>(AppResources4.ViewIdRes.switch_speaker)!!
                speakerSwitchView.setIconFont(
                    resources?.getString(
                        if (speakerOn) AppResources4.StringRes.taurus_icon_speakeron_line
                        else AppResources4.StringRes.taurus_icon_ear_line
                    )
                )
                if (speakerOn) {
                    AvCallManager.switchSpeaker()
                } else {
                    AvCallManager.setEarpieceMode()
                }
            }
        })

        // 被叫方信息
        val callerAvatarView =
            requireView().findViewById<TaurusAvatarImageView>(AppResources4.ViewIdRes.caller_avatar)!!
        // The caller_* views are filled from action.callee; AvCallManager.joinTag also takes the
        // callee name.
        callerAvatarView.setCircleAvatar(action?.callee?.calleeName, action?.callee?.avatar)
        val callerNameView = requireView().findViewById<TextView>(AppResources4.ViewIdRes.caller_name)!!
        callerNameView.text = action?.callee?.calleeName
        AvCallManager.joinTag = action?.callee?.calleeName
        val callerOrgView = requireView().findViewById<TextView>(AppResources4.ViewIdRes.caller_org)!!
        callerOrgView.text = action?.callee?.calleeOrg
        val callerPositionView = requireView().findViewById<TextView>(AppResources4.ViewIdRes.caller_position)!!
        callerPositionView.text = action?.callee?.calleePosition

        // 取消呼叫
        val cancelCallView = requireView().findViewById<LinearLayout>(AppResources4.ViewIdRes.av_cancel_call_layout)!!
        cancelCallView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MeetingLogger.logVerbose(
                    TAG,
                    "caller cancel click"
                )
                // Type and UUID are read before the cancel calls below, so the call_cancel report
                // uses the values as they were before cancelling.
                val meetingType = MeetingSessionManager.getMeetingType()
                val meetingUUID = MeetingSessionManager.getMeetingUUID()
                // The pre-join path plays the hangup tone, finishes the meeting with reason
                // "byUser" and cancels pre-join. Otherwise only cancelBeforeJoinCall runs.
                if (systemCallSupported) {
                    AvCallManager.playRingTone(AppResources4.CallReasonRes.hangup)
                    MeetingApiManager.finishMeeting("byUser")
                    AvCallManager.cancelPreJoin()
                } else {
                    AvCallManager.cancelBeforeJoinCall()
                }
                // The tip stays visible while finishActivityDelayed waits 1000 ms before finishing
                // the host.
                val callTipView = requireView().findViewById<TextView>(AppResources4.ViewIdRes.av_call_tips)!!
                callTipView.visibility = View.VISIBLE
                MeetingHelper.finishActivityDelayed(this@AVCallerWaitingFragment.activity, 1000L)
                TraceReporter2.reportUserEvent(
                    "call_cancel",
                    meetingType,
                    meetingUUID
                )
            }
        })

        // 稍后拨打
        val callingLaterView = requireView().findViewById<TextView>(AppResources4.ViewIdRes.av_calling_later_tip_btn)!!
        callingLaterView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MeetingLogger.logInfo(
                    TAG,
                    "calling later click"
                )
                // Needs a host and a non-empty number from callingLaterRunnable; otherwise the
                // click only logs.
                if (activity == null || TextUtils.isEmpty(realPhoneNum)) {
                    MeetingLogger.logInfo(
                        TAG,
                        "activity or realPhoneNum null"
                    )
                    return
                }
                TraceFacade.trackClick("avmeeting", "av_click_call_telephone")
                // The current call is cancelled and the host finished first; callPhone then gets
                // the same activity reference and the number.
                exitToSystemCall()
                ToastHelper.callPhone(activity, realPhoneNum)
            }
        })
        // An empty result leaves the label with the text from its layout.
        val tipContent: String = getCallingLaterTip()
        if (!TextUtils.isEmpty(tipContent)) {
            val callingLaterTipLabelView =
                requireView().findViewById<TextView>(AppResources4.ViewIdRes.av_calling_later_tip_label)!!
            callingLaterTipLabelView.text = tipContent
        }

        //动画
        val progressBarView = requireView().findViewById<DotsProgressBar>(AppResources4.ViewIdRes.dots_progress_bar)!!
        // Three dots, all shown; the animation is stopped in onDestroyView.
        progressBarView.setDotsCount(3)
        progressBarView.setShowDotsCount(3)
        progressBarView.start()
    }

    /**
     * 摄像头预览
     */
    private fun setupCameraPreview() {
        // Only meeting type "videoCall" gets a camera preview. Any other type, including null,
        // hides the preview view and skips camera setup.
        if (!TextUtils.equals(action?.createMeetingSetting?.meetingType, "videoCall")) {
            val previewView = requireView().findViewById<View?>(AppResources4.ViewIdRes.videoPreview)
            previewView?.visibility = View.GONE
            return
        }
        // Binding or resume failures are logged at verbose level and the screen continues without
        // the preview.
        try {
            val cameraView = requireView().findViewById<PreCameraView?>(AppResources4.ViewIdRes.videoPreview)
            cameraView?.bind(activity)
            cameraView?.resumeCamera()
            cameraView?.visibility = View.VISIBLE
        } catch (e: Exception) {
            MeetingLogger.logVerbose(
                TAG,
                "camera view", e
            )
        }
    }

    /**
     * 摄像头释放
     */
    private fun releaseCamera() {
        // Uses the same condition as setupCameraPreview, so destroyCamera is called only for the
        // type that bound the camera.
        if (!TextUtils.equals(action?.createMeetingSetting?.meetingType, "videoCall")) {
            return
        }
        try {
            val previewView = requireView().findViewById<PreCameraView?>(AppResources4.ViewIdRes.videoPreview)
            previewView?.destroyCamera()
        } catch (e: Exception) {
            MeetingLogger.logVerbose(
                TAG,
                "onDestroyView", e
            )
        }
    }

    /**
     * 切换至系统电话
     */
    private fun exitToSystemCall() {
        // Same choice as the cancel button, but with the reason "av_goto_system_call" on both
        // paths and no tone or tip. The host finishes at once.
        if (systemCallSupported) {
            MeetingApiManager.finishMeeting("av_goto_system_call")
            AvCallManager.cancelPreJoin()
        } else {
            AvCallManager.cancelBeforeJoinWithScene("av_goto_system_call")
        }
        activity?.finish()
    }

    /**
     * 其他来电时结束呼叫
     */
    private fun finishForOtherCall() {
        // Opens the end screen with the other-call text before cancelling, then finishes the host.
        // Pre-join uses the reason "system_call_waiting".
        AVCallEndActivity.start(
            this@AVCallerWaitingFragment.activity,
            action,
            TaurusManager.getApplication().getString(AppResources4.StringRes.av_call_caller_other_call)
        )
        // 预呼叫则退出会议
        if (systemCallSupported) {
            MeetingApiManager.finishMeeting("system_call_waiting")
            AvCallManager.cancelPreJoin()
        } else {
            // 取消呼叫
            AvCallManager.cancelBeforeJoinCall()
        }
        this@AVCallerWaitingFragment.activity?.finish()
    }

    /**
     * 主动发起呼叫的情况下创建会议
     */
    private fun sendCreateMeetingRequest() {
        // clientBizId is reset to an empty string, and a create event is reported only for a
        // non-empty type. The request itself depends only on action and createMeetingSetting being
        // non-null.
        val meetingType = action?.createMeetingSetting?.meetingType
        TraceReporter2.clientBizId = ""
        if (!TextUtils.isEmpty(meetingType)) {
            TraceReporter2.reportEvent(
                "create",
                "user", meetingType!!, "",
                action?.createMeetingSetting?.members, 1
            )
        }
        val createMeetingSetting: CreateMeetingSetting? =
            action?.createMeetingSetting
        if (action == null || createMeetingSetting == null) {
            return
        }
        // Set before the request. If it holds any other value when the success callback runs, the
        // join is skipped.
        AvCallManager.callState = 1
        // Only "voiceCall" starts the calling-later timer; video calls never show that tip.
        if (TextUtils.equals(action?.createMeetingSetting?.meetingType, "voiceCall")) {
            // 启动消息未送达倒计时
            startCallingLaterTimer()
        }
        // If AVMeetingApi is not available, no request is sent and the screen keeps waiting with
        // callState at 1.
        val avMeetingApi = TaurusSdk.getService(AVMeetingApi::class.java)
        avMeetingApi?.createMeeting(createMeetingSetting, createMeetingCallback)
    }

    /**
     * 创建会议回调
     */
    private val createMeetingCallback: SignCallback<CreateMeetingResp> =
        object : SignCallback<CreateMeetingResp> {
            override fun onSuccess(result: CreateMeetingResp?) {
                onCreateMeetingSuccess(result)
            }

            override fun onError(emo: ApiError?) {
                onCreateMeetingError(emo)
            }

            fun onCreateMeetingSuccess(resp: CreateMeetingResp?) {
                // A null or invalid response cancels the call, shows a toast, reports "data
                // invalid" and finishes the host.
                if (resp == null || !resp.checkValid()) {
                    MeetingLogger.logError(
                        TAG,
                        "call response is invalid"
                    )
                    ToastUtil.showToast(
                        TaurusManager.getApplication(),
                        TaurusManager.getApplication().getString(AppResources4.StringRes.av_call_data_invalid)
                    )
                    AvCallManager.cancelBeforeJoinCall()
                    TraceReporter2.reportEvent(
                        "create_failed",
                        "exception", action?.createMeetingSetting?.meetingType, "",
                        action?.createMeetingSetting?.members, 1, "data invalid"
                    )
                    activity?.finish()
                    return
                }
                // If the host is gone, the call is cancelled and "page destroy" is reported, with
                // no toast and no finish.
                if (!MeetingHelper.isActivityAlive(activity)) {
                    AvCallManager.cancelBeforeJoinCall()
                    // 回到界面已销毁，则取消呼叫，不进入话务页面
                    MeetingLogger.logError(
                        TAG,
                        "holder activity is not activate, ignore"
                    )
                    TraceReporter2.reportEvent(
                        "create_failed",
                        "exception", action?.createMeetingSetting?.meetingType,
                        resp.meetingUuid,
                        action?.createMeetingSetting?.members, 1, "page destroy"
                    )
                    return
                }
                // Video calls start with speaker and camera on, voice calls with both off. Audio
                // is never muted by default, and the caller joins as master.
                val userConfig = UserConfig()
                userConfig.userId = LoginManager.getInstance().getUserId()
                userConfig.muteAudioDefault = false
                userConfig.openSpeakerDefault =
                    TextUtils.equals(action?.createMeetingSetting?.meetingType, "videoCall")
                userConfig.openCameraDefault =
                    TextUtils.equals(action?.createMeetingSetting?.meetingType, "videoCall")
                userConfig.isMaster = true
                userConfig.meetingType = action?.createMeetingSetting?.meetingType
                userConfig.bizScene = action?.createMeetingSetting?.bizScene
                val joinConfig = MeetingHelper.buildJoinConfig(userConfig, resp)
                // A null join config cancels the call, shows a toast and reports "config invalid".
                // This branch does not finish the host.
                if (joinConfig == null) {
                    ToastUtil.showToast(
                        TaurusManager.getApplication(),
                        TaurusManager.getApplication().getString(AppResources4.StringRes.av_call_config_invalid)
                    )
                    // cancelBeforeJoinCall取消呼叫
                    AvCallManager.cancelBeforeJoinCall()
                    MeetingLogger.logError(
                        TAG,
                        "joinConfig is null"
                    )
                    TraceReporter2.reportEvent(
                        "create_failed",
                        "exception", action?.createMeetingSetting?.meetingType,
                        resp.meetingUuid,
                        action?.createMeetingSetting?.members, 1, "config invalid"
                    )
                    return
                }

                // 呼叫状态检测
                val currentCallState: Int = AvCallManager.callState
                // Any value other than 1, which sendCreateMeetingRequest set, stops here with only
                // a log.
                if (currentCallState != 1) {
                    MeetingLogger.logError(
                        TAG, "currentState is " + currentCallState
                                + ", ignore"
                    )
                    return
                }

                // 开启系统电话预呼叫
                if (systemCallSupported) {
                    // Set only when systemCallSupported is true; otherwise the value from
                    // buildJoinConfig stays. startPreJoin below follows whatever preJoin holds
                    // after this.
                    joinConfig.preJoin = true
                }

                // 呼叫
                AvCallManager.joinCalling(joinConfig)
                if (joinConfig.preJoin) {
                    // 开启预呼叫
                    AvCallManager.startPreJoin()
                    TraceReporter2.reportSystemEvent(
                        "pre_enter_meeting",
                        joinConfig.meetingType,
                        joinConfig.meetingDetailConfig?.meetingUUID
                    )
                }
                TraceReporter2.reportEvent(
                    "create_success",
                    "system",
                    action?.createMeetingSetting?.meetingType,
                    resp.meetingUuid,
                    action?.createMeetingSetting?.members, 1
                )
            }

            // Cancels the call and shows the server message. A null error uses the
            // meeting_data_invalid text, which is null when there is no host. The report carries
            // the code and message joined with "-", then the host finishes.
            fun onCreateMeetingError(emo: ApiError?) {
                AvCallManager.cancelBeforeJoinCall()
                ToastUtil.showToast(
                    TaurusManager.getApplication(),
                    if (emo == null) activity?.getString(AppResources4.StringRes.meeting_data_invalid) else emo.errorMsg
                )
                TraceReporter2.reportEvent(
                    "create_failed",
                    "exception", action?.createMeetingSetting?.meetingType, "",
                    action?.createMeetingSetting?.members, 1,
                    StringUtils4.formatErrorText(emo?.errorCode, "-", emo?.errorMsg)
                )
                activity?.finish()
            }
        }

    /**
     * 获取未送达提示语
     */
    private fun getCallingLaterTip(): String {
        // 默认使用编译期配置
        var tipContent = SettingUtil.getString2(AppResources4.StringRes.avmeeting_calling_later_tip_content)
        // 运行期配置覆盖默认配置
        val configService = TaurusSdk.getService(ConfigService::class.java)
        // The compile-time string is also the default passed to ConfigService, and a null result
        // keeps it. Without a config service the resource text is returned unchanged.
        if (configService != null) {
            val configString: String? = configService.getString(
                "avmeeting_calling_later_tip_content",
                tipContent
            )
            if (configString != null) {
                tipContent = configString
            }
        }
        return tipContent
    }

    /**
     * 开启未送达提示时机倒计时
     */
    private fun startCallingLaterTimer() {
        // The enable flag defaults to true and the delay to 12000 ms, and both can be replaced by
        // runtime config. For example "8000" posts the runnable after 8 s, while a non-numeric
        // string makes toLong throw, the catch logs it and no timer is posted.
        try {
            // 默认使用开关（编译期）
            var enableCallingLater: Boolean =
                SettingUtil.getBoolean(AppResources4.StringRes.avmeeting_calling_later_tip_enable, true)
            // 运行期配置
            val configService = TaurusSdk.getService(ConfigService::class.java)
            if (configService != null) {
                enableCallingLater = configService.getBoolean(
                    "avmeeting_calling_later_tip_enable",
                    enableCallingLater
                )
            }
            if (!enableCallingLater) {
                MeetingLogger.logInfo(
                    TAG,
                    "startCallingLaterRunnable enableCallingLater is false"
                )
                return
            }

            // 默认使用保底时长（编译期）
            var delayTime: Long = SettingUtil.getLong(AppResources4.StringRes.avmeeting_calling_later_delay_time, 12000L)
            // 运行期配置覆盖默认配置
            if (configService != null) {
                val string: String? =
                    configService.getString(
                        "avmeeting_calling_later_delay_time",
                        delayTime.toString()
                    )
                if (string != null) {
                    delayTime = string.toLong()
                }
            }

            // 开启倒计时
            ThreadPool.getMainHandler().postDelayed(callingLaterRunnable, delayTime)
        } catch (e: Exception) {
            MeetingLogger.logError(
                TAG,
                "startCallingLaterRunnable: " + e.message
            )
        }
    }

    /**
     * Removing both listeners and the pending runnable stops the SDK events and the main-handler
     * timer from reaching this fragment after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterCallStateListener()
        unregisterPhoneStateListener()
        ThreadPool.getMainHandler().removeCallbacks(callingLaterRunnable)
    }

    /**
     * Releases the camera and stops the dot animation. The progress bar is looked up with safe
     * calls, so a missing view or bar is skipped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releaseCamera()
        view?.findViewById<DotsProgressBar>(AppResources4.ViewIdRes.dots_progress_bar)?.stop()
    }

    companion object {
        private const val TAG = "AVCallerWaitingFragment"

        /**
         * 创建
         */
        fun newInstance(action: AVCallAction): AVCallerWaitingFragment {
            // Pairs with onCreate, which reads the action back from the "av_call_action" key.
            val fragment = AVCallerWaitingFragment()
            val args = Bundle()
            args.putSerializable("av_call_action", action)
            fragment.arguments = args
            return fragment
        }
    }
}
