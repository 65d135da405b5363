/*
 * Runs the in-call screen of a two-party audio/video call: it starts or continues the meeting
 * join, reacts to meeting, call-state, phone-state, audio-output and app foreground/background
 * events, and draws both parties in a big area and a small box. Most events funnel into
 * scheduleUpdate, which debounces one run of updateCallers on the main handler. updateCallers
 * reads the local publisher and the remote participant from AvCallManager and places each as live
 * video or avatar info, with the swapped flag deciding who is big. Profiles come from
 * fetchUserInfo, are cached in callerInfo and calleeInfo, and are attached to the participants as
 * extraData. Leaving the screen for the floating window goes through the floating flag, which
 * onStop reads to show FloatingSessionManager; without overlay permission, backgrounding turns the
 * camera off until onResume.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment

import com.alibaba.alimeeting.uisdk.AudioDeviceType
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.alimeeting.uisdk.AliMeetingUserInfo
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.action.AVCallAction
import com.alibaba.taurus.avmeeting.api.message.CallStateMessage
import com.alibaba.taurus.avmeeting.impl.device.PhoneStateMessage
import com.alibaba.taurus.avmeeting.impl.ui.AVCallEndActivity
import com.alibaba.taurus.avmeeting.impl.ui.widget.AvSettingView
import com.alibaba.taurus.avmeeting.impl.ui.widget.ParticipantVideoView
import com.alibaba.taurus.user.interfaze.bean.UserBean
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.device.AMSDKCameraEvent
import com.obravex.meeting.api.device.AMSDKMediaDevice
import com.obravex.meeting.api.device.AMSDKMediaDeviceChangeCallback
import com.obravex.meeting.api.device.AMSDKMediaDeviceTransportType
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import java.util.HashMap
import taurus.ApiError
import taurus.AvCallManager
import taurus.EventListener2
import taurus.FloatingSessionManager
import taurus.FloatingWindowManager
import taurus.MainUnitHelper
import taurus.MeetingApiManager
import taurus.MeetingCallbackListener
import taurus.MeetingHelper
import taurus.requestCameraPermission
import taurus.MeetingLogger
import taurus.MeetingLogger2
import taurus.MeetingSessionManager
import taurus.MeetingToast
import taurus.SignCallback
import taurus.SimpleNetworkCallback
import taurus.StaffQuery
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.TraceFacade
import taurus.TraceReporter2
import taurus.UserProfileRepository

/**
 * meeting in call
 */
class AVInCallFragment : BaseFragment() {

    /**
     * Forwards each CallStateMessage from TaurusSdk to onCallState; added in onCreate and removed
     * in onDestroy.
     */
    private val callStateListener = object : EventListener2<CallStateMessage> {
        override fun onMessage(message: CallStateMessage?) {
            onCallState(message)
        }
    }

    /**
     * Local publisher participant, re-read from AvCallManager by updateCallers,
     * updateCallersFromSession and onMeetingJoined; muteAudio and enableVideo act on it, and while
     * it is null updateCallers disables both toggles.
     */
    private var caller: Participant? = null

    /**
     * Remote participant from AvCallManager.getRemoteParticipant; while it is null, updateCallers
     * shows only the local party in the big area.
     */
    private var callee: Participant? = null

    /**
     * Profiles built by fetchUserInfo; once both are non-null, updateCallersFromSession reattaches
     * them instead of querying again.
     */
    private var callerInfo: AliMeetingUserInfo? = null
    private var calleeInfo: AliMeetingUserInfo? = null

    /**
     * Set just before the activity is finished for the floating window; onStop reads it to show
     * the floating session.
     */
    private var floating = false

    /**
     * True only when the floating-window button was tapped, so onStop reports "user_click" instead
     * of "app_background".
     */
    private var floatClicked = false

    /**
     * Toggled by taps on the small box; when true the local party takes the big area and the
     * remote party the small box.
     */
    private var swapped = false

    /**
     * Set in onViewCreated; the first time updateCallers sees both participants, now minus this
     * value is reported as the connect time.
     */
    private var startTime = 0L

    /**
     * Keeps the connect-time report to at most one per fragment; it is set up front when the
     * meeting is already joined at view creation, so that case reports nothing.
     */
    private var connectTimeReported = false

    /**
     * Read from AvCallManager in onCreate and passed to AVCallEndActivity whenever the call ends
     * from this screen.
     */
    private var callAction: AVCallAction? = null

    /**
     * Set by onAppBackground only when overlay drawing is not allowed, so onResume can turn the
     * camera back on.
     */
    private var videoOnBeforeBackground = false

    /**
     * Starts true so the first audio-output callback only sets the speaker icon without a toast;
     * every later change shows one.
     */
    private var ignoreAudioTips = true

    /**
     * State 7 shows the hung-up tip and closes the activity after a second, but only while the
     * activity is alive; 12 opens the end page; 10 and 11 show tips that hide themselves after 10
     * s and 5 s without closing anything.
     */
    private fun onCallState(message: CallStateMessage?) {
        // A null message or a null state returns at once; any state not listed is ignored.
        when (message?.state ?: return) {
            7 -> {

                if(!MeetingHelper.isActivityAlive(activity)){
                    return
                }
                showTip(taurus.AppResources4.StringRes.av_call_hung_up)
            }

            12 -> {
                AVCallEndActivity.start(activity, callAction, TaurusManager.getApplication().getString(taurus.AppResources4.StringRes.av_call_callee_other_call))
            }
            10 -> {
                showTipFor(taurus.AppResources4.StringRes.av_call_callee_other_calling, 10000L)
            }
            11 ->
                showTipFor(taurus.AppResources4.StringRes.av_call_recover, 5000L)
        }
    }

    /**
     * Forwards each PhoneStateMessage to onPhoneState; added in onCreate and removed in onDestroy.
     */
    private val phoneStateListener = object : EventListener2<PhoneStateMessage> {
        override fun onMessage(message: PhoneStateMessage) {
            onPhoneState(message)
        }
    }

    /**
     * ui监听电话消息的提示
     */
    private fun onPhoneState(message: PhoneStateMessage) {
        // State 1 shows a toast plus a 3 s tip; state 2 ends the call as busy; state 0 shows a 5 s
        // recover tip; any other state does nothing.
        when (message.state) {
            1 -> {
                val toast = activity?.getString(taurus.AppResources4.StringRes.av_call_caller_other_calling)
                ToastUtil.showToast(TaurusManager.getApplication(), toast)
                showTipFor(taurus.AppResources4.StringRes.av_call_caller_other_calling, 3000)
            }
            2 -> {
                val toast = activity?.getString(taurus.AppResources4.StringRes.av_call_caller_other_call)
                ToastUtil.showToast(TaurusManager.getApplication(), toast)
                AVCallEndActivity.start(activity, callAction, activity?.getString(taurus.AppResources4.StringRes.av_call_caller_other_call))
                // The 2 s delay leaves the toast and end page visible before the call is cancelled
                // as busy and the activity closes.
                ThreadPool.getMainHandler().postDelayed({
                    AvCallManager.cancelByBusyInCall()
                    activity?.finish()
                }, 2000L)
            }
            0 ->
                showTipFor(taurus.AppResources4.StringRes.av_call_recover, 5000)
        }
    }

    /**
     * Reports foreground and background transitions; on background it either hands the call to the
     * floating window or turns the local camera off.
     */
    private val appStateListener = object : AppStateTracker.AppStateListener {
        override fun onAppForeground() {
            TraceReporter2.reportSystemEvent("app_frontground", MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID())
        }

        override fun onAppBackground() {

            // With no live activity there is nothing to finish or float, so even the background
            // trace is skipped.
            if (!MeetingHelper.isActivityAlive(activity)){
                MeetingLogger.logError("AVInCallFragment","onAppBackground activity is not activate")
                return
            }

            val hasPermission = FloatingWindowManager.canDrawOverlays(activity)
            MeetingLogger.logDebug("AVInCallFragment", "onAppBackground hasPermission = $hasPermission")
            // With overlay permission the activity finishes with floating set; onStop then shows
            // the floating window and reports "app_background", since floatClicked stays false.
            if (hasPermission) {
                floating = true
                activity?.finish()
            } else {
                // Without overlay permission the call stays in this activity: the camera is turned
                // off while in background and its prior state kept for onResume. A failure is only
                // logged, so the background trace below is still sent.
                try {
                    val pp = AvCallManager.publisherParticipant
                    if (pp != null) {
                        videoOnBeforeBackground = pp.isVideoOn()
                        pp.enableVideo(false, null)
                    }
                } catch (e: Exception) {
                    MeetingLogger.logVerbose("AVInCallFragment", "onAppBackground", e)
                }
            }
            TraceReporter2.reportSystemEvent("app_background", MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID())
        }
    }

    /**
     * Hides the tip label; showTipFor posts it on the label itself and onDestroyView removes it.
     */
    private val hideTipRunnable = Runnable {
        MeetingLogger.logError("AVInCallFragment","hideTipRunnable")
        hideTip()
    }

    companion object {
        /**
         * New instance with an empty argument Bundle; nothing here reads the arguments, the call
         * state comes from AvCallManager.
         */
        fun create(): AVInCallFragment {
            return AVInCallFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Meeting SDK events, added in onViewCreated and removed in onDestroyView; each handler calls
     * the superclass first and then updates this screen.
     */
    private val meetingCallBack = object : MeetingCallbackListener() {

        override fun onMeetingJoined() {
            super.onMeetingJoined()

            MeetingLogger2.report("meeting.ui.joined")

            // The local publisher exists once joined, so caller is set here before the first
            // debounced redraw.
            caller = AvCallManager.publisherParticipant
            MeetingLogger.logInfo("AVInCallFragment","onMeetingJoined caller = $caller")

            val joinConfig = MeetingSessionManager.getJoinConfig()
            if(joinConfig == null){
                MeetingLogger.logError("AVInCallFragment", "onMeetingJoined joinConfig is null!")
            }else{
                MeetingLogger.logInfo("AVInCallFragment", "openCameraDefault = ${MeetingSessionManager.getJoinConfig()?.openCameraDefault}")
            }

            // Queues a redraw and sends one snapshot of microphone, camera, speaker, overlay
            // permission and memory for this join.
            scheduleUpdate()
            reportDeviceState()
        }


        override fun onError(error: AMSDKErrorCode?, desc: String?) {
            super.onError(error, desc)
            // Any SDK error ends the call from this screen: the end page gets the exception text
            // and the activity finishes at once, without the one-second tip delay.
            AVCallEndActivity.start(activity, callAction, TaurusManager.getApplication().getString(taurus.AppResources4.StringRes.av_call_exception))
            activity?.finish()
        }

        override fun onMeetingFinish(code: AMSDKFinishCode, desc: String?) {
            super.onMeetingFinish(code, desc)
            // showTip keeps the end text up and closes the activity after one second.
            showTip(taurus.AppResources4.StringRes.av_call_end)
        }

        override fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {
            super.onClientListChange(list, event)

            // A membership change both redraws and re-reads the participants, so a newly arrived
            // remote party gets its profile loaded.
            scheduleUpdate()
            updateCallersFromSession()
        }

        override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
            super.onClientStatusChange(client, event)
            when (event) {
                AMSDKStatusEvent.STATUS_ONLINE -> {
                    // An online-status event for a client now offline ends the call; when it is
                    // online and exactly two participants exist, both profiles are loaded.
                    if (!client.isOnline()) {
                        showTip(taurus.AppResources4.StringRes.av_call_end)
                    } else {
                        val parts = AvCallManager.participants
                        if (parts?.size == 2) {
                            MeetingLogger.logInfo("AVInCallFragment","two callers joined")
                            updateCallersFromSession()
                        }
                    }
                }
                AMSDKStatusEvent.STATUS_AUDIO -> {
                    // Only the local party's audio change updates the microphone toggle; every
                    // audio change still queues a redraw.
                    if (client.isPublisher()) {
                        val asv = this@AVInCallFragment.view?.findViewById<AvSettingView>(taurus.AppResources4.IdRes.asv_microphone)
                        asv?.updateUI(client.isAudioOn())
                    }
                    scheduleUpdate()
                }
                AMSDKStatusEvent.STATUS_VIDEO, AMSDKStatusEvent.STATUS_STREAM_READY -> {
                    scheduleUpdate()
                }
                else -> {}
            }
        }
    }

    /**
     * The debounced redraw posted by scheduleUpdate and removed in onDestroyView.
     */
    private val refreshRunnable = Runnable {
        updateCallers()
    }


    /**
     * Only audio-output changes do anything; the other callbacks add nothing beyond the default.
     */
    private val deviceChangeCallback = object : AMSDKMediaDeviceChangeCallback {
        override fun onMediaDeviceChange(isAdd: Boolean, device: AMSDKMediaDevice) {

        }

        override fun onCameraEvent(event: AMSDKCameraEvent, desc: String) {
            super.onCameraEvent(event, desc)

        }

        override fun onAudioOutputEnableStatusChanged(enable: Boolean) {

        }

        override fun onVideoInputDeviceChanged(device: AMSDKMediaDevice) {

        }

        // Chooses the speaker-button icon and toast text from the new output: Bluetooth and USB
        // have fixed icons, any other transport shows speaker or earpiece by whether the speaker
        // is enabled. Example: a USB device sets the earphone icon and the headphones toast.
        override fun onAudioOutputDeviceChanged(device: AMSDKMediaDevice) {
            var resId: Int = 0
            if(device.transportType ==  AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BLUETOOTH){
                requireView().findViewById<IconFontImageView>(taurus.AppResources4.IdRes.switch_speaker)?.setIconFont(resources?.getString(taurus.AppResources4.StringRes.taurus_icon_bluetooth_line))
                resId = taurus.AppResources4.StringRes.meeting_audio_output_switch_to_bluetooth
            } else if (device.transportType == AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_USB) {
                requireView().findViewById<IconFontImageView>(taurus.AppResources4.IdRes.switch_speaker)?.setIconFont(resources?.getString(taurus.AppResources4.StringRes.taurus_icon_earphone_line))
                resId = taurus.AppResources4.StringRes.meeting_audio_output_switch_to_headphones
            } else {
                if(MeetingSessionManager.getMeetingManager()?.deviceManager?.isSpeakerEnabled() ?: false){
                    requireView().findViewById<IconFontImageView>(taurus.AppResources4.IdRes.switch_speaker)?.setIconFont(resources?.getString(taurus.AppResources4.StringRes.taurus_icon_speakeron_line))
                    resId = taurus.AppResources4.StringRes.meeting_audio_output_switch_to_speaker
                }else{
                    requireView().findViewById<IconFontImageView>(taurus.AppResources4.IdRes.switch_speaker)?.setIconFont(resources?.getString(taurus.AppResources4.StringRes.taurus_icon_ear_line))
                    resId = taurus.AppResources4.StringRes.meeting_audio_output_switch_to_receiver
                }
            }

            // The icon above is always updated; only this first toast is skipped, and only once.
            if (ignoreAudioTips) {
                MeetingLogger.logVerbose("AVInCallFragment","first in, ignore audio output changed tips")
                ignoreAudioTips = false
                return
            }

            if(resId != 0) {
                MeetingToast.show(resId)
            }
        }
    }


    private fun registerPhoneStateListener() {
        // 注册电话消息监听
        TaurusSdk.addEventListener(PhoneStateMessage::class.java, phoneStateListener)
    }

    private fun unregisterPhoneStateListener() {
        TaurusSdk.removeEventListener(PhoneStateMessage::class.java, phoneStateListener)
    }

    /**
     * Listeners added here outlive the view: the call and phone listeners are removed in
     * onDestroy, the app-state listener in onDestroyView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setPageName("Call_On_Call")
        //register call state
        callAction = AvCallManager.callAction
        // callAction is read before the listeners are added, so any event they deliver already has
        // it for AVCallEndActivity.
        registerCallStateListener();
        registerPhoneStateListener()
        AppStateTracker.getInstance().addAppStateListener(appStateListener)
    }

    private fun registerCallStateListener(){
        TaurusSdk.addEventListener(CallStateMessage::class.java, callStateListener)
    }

    private fun unregisterCallStateListener(){
        TaurusSdk.removeEventListener(CallStateMessage::class.java, callStateListener)
    }

    /**
     * Used for states that end the call: the tip is never hidden, it stays up until the activity
     * closes.
     */
    private fun showTip(text: Int) {
        setTipText(text)
        // 1秒后关闭页面
        MeetingHelper.finishActivityDelayed(activity, 1000L)
    }

    /**
     * The label is found through the fragment view, so before onCreateView or after the view is
     * destroyed nothing is shown.
     */
    private fun setTipText(text: Int) {
        val tip = view?.findViewById<TextView>(taurus.AppResources4.IdRes.av_call_tips)
        tip?.text = activity?.getString(text)
        view?.findViewById<TextView>(taurus.AppResources4.IdRes.av_call_tips)?.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(taurus.AppResources4.LayoutRes.avmeeting_fragment_in_call, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //call init
        startTime = System.currentTimeMillis()

        // initViews runs first, so the toggles show the join config state before SDK events update
        // them.
        initViews(view)

        // Added before the join below is started, so the join's callbacks can reach this fragment.
        AvCallManager.addMeetingCallback(meetingCallBack)
        AvCallManager.addDeviceCallback(deviceChangeCallback)

        // When not yet joined, a join config must exist. With its preJoin flag the caller's
        // waiting page pre-joined (signalling only): the join goes on with its media, not as a
        // second join the SDK refuses; otherwise a direct start.
        if (AvCallManager.isMeetingJoined()) {
            // Already joined when the view is created, so no connect time is measured from
            // startTime.
            connectTimeReported = true
        } else {
            // init call
            if (MeetingSessionManager.getJoinConfig()?.preJoin!!) {
                AvCallManager.updatePreJoinMeetingConfig()
            } else {
                AvCallManager.startCall()
            }
            // Sent only in the not-yet-joined branch, once the join or pre-join continuation has
            // been requested.
            TraceReporter2.reportSystemEvent("join_conf_sdk", MeetingSessionManager.getJoinConfig()?.meetingType, MeetingSessionManager.getMeetingUUID())
        }

        // First draw right away; participants may still be null, in which case the toggles stay
        // disabled until a callback redraws.
        updateCallers()

        // Checks the meeting status on the server; if it is "end" while the activity is alive, the
        // join is reported failed, the call is cancelled as ended by the server and the activity
        // finishes. Errors leave the screen as it is.
        MeetingApiManager.getMeetingInfo(MeetingSessionManager.getMeetingCode(), object : SimpleNetworkCallback<CreateMeetingResp>() {
            override fun onSuccess(data: CreateMeetingResp?) {
                if(data != null && "end" == data.meetingStatus) {
                    MeetingLogger.logVerbose("AVInCallFragment","getMeetingInfo meeting ${data.meetingCode} end")

                    if (MeetingHelper.isActivityAlive(activity)) {
                        MeetingLogger.logVerbose("AVInCallFragment","finish activity")
                        val paramMap: MutableMap<String, String> = HashMap(1)
                        paramMap["reason"] = "meeting end"
                        TraceReporter2.reportExceptionEvent("join_conf_failed", MeetingSessionManager.getJoinConfig()?.meetingType, MeetingSessionManager.getMeetingUUID(), paramMap)

                        AvCallManager.cancelByServer()
                        activity?.finish()
                    }
                }
            }

            override fun onError(error: ApiError) {

            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Only restores video that onAppBackground turned off. The flag is cleared once used, so
        // later resumes leave the camera as the user set it.
        if (videoOnBeforeBackground) {
            videoOnBeforeBackground = false
            AvCallManager.publisherParticipant?.enableVideo(true, null)
        }
    }

    /**
     * Mirrors onCreate for the call-state and phone-state listeners.
     */
    override fun onDestroy() {
        super.onDestroy()

        unregisterCallStateListener()
        unregisterPhoneStateListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops any pending tip hide and pending redraw so neither runs against a view that is
        // gone.
        view?.findViewById<TextView>(taurus.AppResources4.IdRes.av_call_tips)?.removeCallbacks(hideTipRunnable)
        ThreadPool.getMainHandler().removeCallbacks(refreshRunnable)

        AppStateTracker.getInstance().removeAppStateListener(appStateListener)
        // 移除meeting监听
        AvCallManager.removeMeetingCallback(meetingCallBack)
        AvCallManager.removeDeviceCallback(deviceChangeCallback)

        // 释放不必要的内存引用
        caller = null
        callee = null
    }

    /**
     * Camera state is the live video state when already joined, else the join config's
     * openCameraDefault, else false. Example: not joined with openCameraDefault true gives a
     * camera toggle that is on and changeable.
     */
    private fun initViews(view: View) {
        val cameraState: Boolean = if (AvCallManager.isMeetingJoined()) AvCallManager.isVideoOn() else MeetingSessionManager.getJoinConfig()?.openCameraDefault ?: false
        val microState = AvCallManager.isAudioOn()

        requireView().findViewById<AvSettingView>(taurus.AppResources4.IdRes.asv_camera)!!.updateState(cameraState)
        requireView().findViewById<AvSettingView>(taurus.AppResources4.IdRes.asv_camera)!!.isChangeEnable = cameraState
        requireView().findViewById<AvSettingView>(taurus.AppResources4.IdRes.asv_microphone)!!.updateState(microState)

        updateSwitchCameraVisibility()

        // listeners
        requireView().findViewById<IconFontImageView>(taurus.AppResources4.IdRes.switch_float_window)!!.setOnClickListener {

            // A false result means overlay drawing is not allowed yet; a toast explains and the
            // call stays on this screen.
            if(!FloatingWindowManager.requestOverlayPermission(requireActivity())){
                MeetingToast.show(taurus.AppResources4.StringRes.meeting_ui_window_permission_tip)
                return@setOnClickListener
            }

            // floating window
            floating = true
            // Marks this path as the user's choice for the float report in onStop.
            floatClicked = true
            activity?.finish()
        }

        requireView().findViewById<IconFontImageView>(taurus.AppResources4.IdRes.switch_speaker)!!.setOnClickListener(
            SwitchSpeakerClickListener
        )

        requireView().findViewById<IconFontImageView>(taurus.AppResources4.IdRes.switch_camera)!!.setOnClickListener(
            SwitchCameraClickListener
        )

        // Ends the call as caller, shows the end tip, closes after one second and reports end_conf
        // with reason by_user.
        requireView().findViewById<LinearLayout>(taurus.AppResources4.IdRes.av_cancel_call_layout)!!.setOnClickListener {
            MeetingLogger.logInfo("AVInCallFragment","av_cancel onClick")
            // Read before cancelByCaller, so the report carries the values held at the moment of
            // the click.
            val meetingType = MeetingSessionManager.getJoinConfig()?.meetingType
            val meetingUUid = MeetingSessionManager.getMeetingUUID()
            AvCallManager.cancelByCaller()
            requireView().findViewById<TextView>(taurus.AppResources4.IdRes.av_call_tips)?.text =
                TaurusManager.getApplication().getString(taurus.AppResources4.StringRes.av_call_end)
            requireView().findViewById<TextView>(taurus.AppResources4.IdRes.av_call_tips)?.visibility =
                View.VISIBLE
            // 1秒后关闭页面
            MeetingHelper.finishActivityDelayed(activity, 1000L)

            val paramMap: MutableMap<String, String> = HashMap(1)
            paramMap["reason"] = "by_user"
            TraceReporter2.reportUserEvent("end_conf", meetingType, meetingUUid, paramMap)
        }

        requireView().findViewById<AvSettingView>(taurus.AppResources4.IdRes.asv_camera)!!.setOnStateChangeListener(
            object : AvSettingView.OnStateChangeListener {
                override fun onStateChanged(change: Boolean) {
                    MeetingLogger.logInfo("AVInCallFragment","asv_camera onChange = $change")
                    // Turning the camera on goes through the permission request; on denial the
                    // toggle is reverted to off and its changes locked. Turning it off needs no
                    // permission.
                    if (change) {
                        MeetingHelper.requestCameraPermission(activity, Runnable {
                            setCameraState(change)
                        }, Runnable {
                            // 没权限
                            requireView().findViewById<AvSettingView>(taurus.AppResources4.IdRes.asv_camera)!!.isChangeEnable = false
                            requireView().findViewById<AvSettingView>(taurus.AppResources4.IdRes.asv_camera)!!.updateUI(false)
                        })
                    } else {
                        setCameraState(change)
                    }
                }
            }
        )

        requireView().findViewById<AvSettingView>(taurus.AppResources4.IdRes.asv_microphone)!!.setOnStateChangeListener(
                object : AvSettingView.OnStateChangeListener {
                    override fun onStateChanged(change: Boolean) {
                         MeetingLogger.logInfo("AVInCallFragment","asv_microphone onChange = $change")
                        // Toggle on means unmuted, so the mute flag is the inverse. Example:
                        // change true calls muteAudio(caller, false).
                        AvCallManager.muteAudio(caller, !change)
                        val behavior = if (change) "unmute" else "mute"
                        TraceReporter2.reportUserEvent(behavior, MeetingSessionManager.getJoinConfig()?.meetingType, MeetingSessionManager.getJoinConfig()?.meetingDetailConfig?.meetingUUID)
                    }

                }
        )

        // Tapping the small box flips which party is big and redraws at once, without the 200 ms
        // debounce.
        requireView().findViewById<FrameLayout>(taurus.AppResources4.IdRes.small_container_fl)!!.setOnClickListener {
            // 用户交互后主动刷新
            swapped = !swapped
            updateCallers()
        }

        // Observed with the fragment as lifecycle owner, so updates stop once it is destroyed;
        // each value is shown as the elapsed-time text.
        AvCallManager.getStatusLiveData()?.observe(this, Observer {
            // render status
            val tvElapsedTime = this.view?.findViewById<TextView>(taurus.AppResources4.IdRes.tvElapsedTime)
            tvElapsedTime?.text = it
        })
        updateSpeakerIcon()
    }

    /**
     * Shows a tip and hides it after delay ms without closing the activity. Any earlier pending
     * hide is removed first, so the newest tip gets its full time: a 10 s tip at 0 s replaced by a
     * 5 s tip at 2 s hides at 7 s.
     */
    private fun showTipFor(text: Int, delay: Long) {
        view?.findViewById<TextView>(taurus.AppResources4.IdRes.av_call_tips)?.text = activity?.getString(text)
        view?.findViewById<TextView>(taurus.AppResources4.IdRes.av_call_tips)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(taurus.AppResources4.IdRes.av_call_tips)?.removeCallbacks(hideTipRunnable)
        view?.findViewById<TextView>(taurus.AppResources4.IdRes.av_call_tips)?.postDelayed(hideTipRunnable, delay)
    }

    /**
     * Turns local video on or off, queues a redraw so the panels follow, and reports open_camera
     * or close_camera.
     */
    private fun setCameraState(change: Boolean) {
        AvCallManager.enableVideo(caller, change)
        scheduleUpdate()
        val behavior = if (change) "open_camera" else "close_camera"
        TraceReporter2.reportUserEvent(behavior, MeetingSessionManager.getJoinConfig()?.meetingType, MeetingSessionManager.getJoinConfig()?.meetingDetailConfig?.meetingUUID)
    }

    private fun hideTip() {
        // INVISIBLE keeps the label's space in the layout, so the rest of the screen does not
        // shift.
        view?.findViewById<TextView>(taurus.AppResources4.IdRes.av_call_tips)?.visibility = View.INVISIBLE
    }

    /**
     * Same icon rules as onAudioOutputDeviceChanged but read from AvCallManager.audioDeviceType,
     * used for the first icon; no toast.
     */
    private fun updateSpeakerIcon() {
        if (AvCallManager.audioDeviceType == AudioDeviceType.BLUETOOTH) {
            requireView().findViewById<IconFontImageView>(taurus.AppResources4.IdRes.switch_speaker)?.setIconFont(resources.getString(taurus.AppResources4.StringRes.taurus_icon_bluetooth_line))
        } else if (AvCallManager.audioDeviceType == AudioDeviceType.WIRED_HEADSET) {
            requireView().findViewById<IconFontImageView>(taurus.AppResources4.IdRes.switch_speaker)?.setIconFont(resources.getString(taurus.AppResources4.StringRes.taurus_icon_earphone_line))
        } else {
            if(MeetingSessionManager.getMeetingManager()?.deviceManager?.isSpeakerEnabled() ?: false){
                requireView().findViewById<IconFontImageView>(taurus.AppResources4.IdRes.switch_speaker)?.setIconFont(resources.getString(taurus.AppResources4.StringRes.taurus_icon_speakeron_line))
            }else{
                requireView().findViewById<IconFontImageView>(taurus.AppResources4.IdRes.switch_speaker)?.setIconFont(resources.getString(taurus.AppResources4.StringRes.taurus_icon_ear_line))
            }
        }
    }

    private fun updateSwitchCameraVisibility() {
        // Returns when there is no view, so requireView below cannot throw; the switch button
        // shows only while local video is on.
        view?.findViewById<IconFontImageView>(taurus.AppResources4.IdRes.switch_camera) ?: return
        requireView().findViewById<IconFontImageView>(taurus.AppResources4.IdRes.switch_camera)!!.visibility = if (AvCallManager.isVideoOn()) View.VISIBLE else View.INVISIBLE
    }


    /**
     * Sends device and permission state as open/close or true/false strings plus memory usage;
     * called on each join.
     */
    private fun reportDeviceState() {
        val paramMap: MutableMap<String, String> = HashMap()
        paramMap["microphone"] = if (AvCallManager.isAudioOn()) "open" else "close"
        paramMap["camera"] = if (AvCallManager.isVideoOn()) "open" else "close"
        paramMap["speaker"] = if (AvCallManager.isSpeakerOn()) "open" else "close"
        paramMap["float_permission"] = if (FloatingWindowManager.canDrawOverlays(activity)) "true" else "false"
        paramMap["memory"] = TraceReporter2.getMemoryUsage()
        TraceReporter2.reportDeviceState(paramMap)
    }


    override fun onStop() {
        super.onStop()

        // floating is set only by the floating-window button and by onAppBackground with overlay
        // permission, both just before finishing; the remote participant and meeting type are
        // handed over before show.
        if(floating){
            MeetingLogger.logVerbose("AVInCallFragment","showFloating ${AvCallManager.getRemoteParticipant()}")
            FloatingSessionManager.participant = AvCallManager.getRemoteParticipant()
            FloatingSessionManager.meetingType = MeetingSessionManager.getJoinConfig()?.meetingType
            FloatingSessionManager.show()

            // 上报悬浮窗
            TraceReporter2.reportFloatChange(true, if (floatClicked) "user_click" else "app_background")
        }
    }

    /**
     * schedule refresh callers
     */
    private fun scheduleUpdate() {
        // Removing before posting debounces: several calls within 200 ms give one updateCallers.
        // Example: calls at 0, 50 and 120 ms run one refresh at 320 ms.
        ThreadPool.getMainHandler().removeCallbacks(refreshRunnable)
        ThreadPool.getMainHandler().postDelayed(refreshRunnable, 200L)
    }

    /**
     * Re-reads both participants, reports the connect time once, sets whether the toggles are
     * enabled, then lays out the big area and small box. With no remote party the local party
     * alone uses the big area; otherwise the remote party is big unless swapped, and each side
     * shows video when on or avatar info when off.
     */
    private fun updateCallers() {
        caller = AvCallManager.publisherParticipant
        callee = AvCallManager.getRemoteParticipant()

        // The toggles act as a check that the view still exists; a delayed refresh after
        // onDestroyView returns here.
        if (view?.findViewById<AvSettingView>(taurus.AppResources4.IdRes.asv_microphone) == null || view?.findViewById<AvSettingView>(taurus.AppResources4.IdRes.asv_camera) == null) {
            MeetingLogger.logError("AVInCallFragment","view destroy")
            return
        }

        // Example: startTime 1000 ms and both participants present at 3500 ms gives costTime
        // "2500" in both reports.
        if (!connectTimeReported && caller != null && callee != null) {
            val currentTimeMillis = System.currentTimeMillis()
            val costTime = currentTimeMillis - startTime
            MeetingLogger.logInfo("AVInCallFragment","first connect, costTime: ${costTime}, preJoin = ${MeetingSessionManager.getJoinConfig()?.preJoin}")
            val paramMap: MutableMap<String, String> = HashMap()
            paramMap["costTime"] = costTime.toString()
            // meetingCode and preJoin are added only when the join config exists and has a
            // non-empty code.
            if(MeetingSessionManager.getJoinConfig() != null && !TextUtils.isEmpty(MeetingSessionManager.getJoinConfig()?.meetingCode)){
                paramMap["meetingCode"] = MeetingSessionManager.getJoinConfig()?.meetingCode!!
                paramMap["preJoin"] = MeetingSessionManager.getJoinConfig()?.preJoin.toString()
            }
            TraceFacade.trackDebugEvent("avmeeting", "av_call_connect_time", paramMap)
            connectTimeReported = true

            val reportParams: MutableMap<String, String> = HashMap(1)
            reportParams["time"] = costTime.toString()
            TraceReporter2.reportSystemEvent("connect", MeetingSessionManager.getJoinConfig()?.meetingType, MeetingSessionManager.getJoinConfig()?.meetingDetailConfig?.meetingUUID, reportParams)
        }

        MeetingLogger.logDebug("AVInCallFragment","updateCallers = $swapped,${caller?.userId},${callee?.userId}")
        updateSwitchCameraVisibility()

        // With no local participant nothing is drawn; both toggles are disabled and the current
        // layout is left as it is.
        if(caller == null){
            MeetingLogger.logError("AVInCallFragment","caller is null !!!")
            requireView().findViewById<AvSettingView>(taurus.AppResources4.IdRes.asv_microphone)!!.isEnabled = false
            requireView().findViewById<AvSettingView>(taurus.AppResources4.IdRes.asv_camera)!!.isEnabled = false
            return
        }

        // The toggles are enabled only while the call is active.
        if(!AvCallManager.isCallActive){
            requireView().findViewById<AvSettingView>(taurus.AppResources4.IdRes.asv_microphone)!!.isEnabled = false
            requireView().findViewById<AvSettingView>(taurus.AppResources4.IdRes.asv_camera)!!.isEnabled = false
        }else{
            requireView().findViewById<AvSettingView>(taurus.AppResources4.IdRes.asv_microphone)!!.isEnabled = true
            requireView().findViewById<AvSettingView>(taurus.AppResources4.IdRes.asv_camera)!!.isEnabled = true
        }

        // No remote party yet: the small box is hidden, and local video fills the big area when
        // on, else the big area is hidden too.
        if (callee == null) {
            // 小窗口
            requireView().findViewById<FrameLayout>(taurus.AppResources4.IdRes.small_container_fl)!!.visibility = View.GONE
            if (caller!!.isVideoOn()) {
                requireView().findViewById<ParticipantVideoView>(taurus.AppResources4.IdRes.bigVideoHolder)!!.apply {
                    renderParticipant(this, caller)
                }
            } else {
                requireView().findViewById<ParticipantVideoView>(taurus.AppResources4.IdRes.bigVideoHolder)!!.visibility = View.GONE
            }
            return
        }

        // Both cameras off: avatars in both slots. Unswapped, the remote party's info is big and
        // the local party's small; swapped reverses them.
        if(!caller!!.isVideoOn() && !callee!!.isVideoOn()){
            requireView().findViewById<FrameLayout>(taurus.AppResources4.IdRes.small_container_fl)!!.visibility = View.VISIBLE
            requireView().findViewById<ParticipantVideoView>(taurus.AppResources4.IdRes.smallVideoHolder)!!.visibility = View.GONE
            requireView().findViewById<View>(taurus.AppResources4.IdRes.caller_info_small)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(taurus.AppResources4.IdRes.caller_name_video)!!.visibility = View.GONE
            if (swapped) {
                showCallerInfo(caller)
            } else {
                showCallerSmallInfo(caller)
            }

            requireView().findViewById<ParticipantVideoView>(taurus.AppResources4.IdRes.bigVideoHolder)!!.visibility = View.GONE
            requireView().findViewById<View>(taurus.AppResources4.IdRes.caller_info)!!.visibility = View.VISIBLE
            if (swapped) {
                showCallerSmallInfo(callee)
            } else {
                showCallerInfo(callee)
            }
            return
        }

        // 小窗口
        requireView().findViewById<FrameLayout>(taurus.AppResources4.IdRes.small_container_fl)!!.visibility = View.VISIBLE

        // 大窗口 callee
        if (callee!!.isVideoOn()) {
            // Remote video on: swapped puts it in the small box with its name label; otherwise it
            // fills the big area and the big info block is hidden.
            if (swapped) {
                // callee to small container
                requireView().findViewById<ParticipantVideoView>(taurus.AppResources4.IdRes.smallVideoHolder)!!.visibility = View.VISIBLE
                requireView().findViewById<View>(taurus.AppResources4.IdRes.caller_info_small)!!.visibility = View.GONE

                requireView().findViewById<TextView>(taurus.AppResources4.IdRes.caller_name_video)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(taurus.AppResources4.IdRes.caller_name_video)!!.text = callee?.name

                requireView().findViewById<ParticipantVideoView>(taurus.AppResources4.IdRes.smallVideoHolder)!!.apply {
                    renderParticipant(this, callee)
                }
            } else {
                requireView().findViewById<ParticipantVideoView>(taurus.AppResources4.IdRes.bigVideoHolder)!!.visibility = View.VISIBLE
                requireView().findViewById<ParticipantVideoView>(taurus.AppResources4.IdRes.bigVideoHolder)!!.apply {
                    renderParticipant(this, callee)
                }
                requireView().findViewById<View>(taurus.AppResources4.IdRes.caller_info)!!.visibility = View.INVISIBLE
            }
        } else {
            // Remote video off: its avatar goes to the small box when swapped, else to the big
            // info block.
            if (swapped) {
                requireView().findViewById<ParticipantVideoView>(taurus.AppResources4.IdRes.smallVideoHolder)!!.visibility = View.GONE
                requireView().findViewById<View>(taurus.AppResources4.IdRes.caller_info_small)!!.visibility = View.VISIBLE
                showCallerSmallInfo(callee)

                requireView().findViewById<TextView>(taurus.AppResources4.IdRes.caller_name_video)!!.visibility = View.GONE
            } else {
                requireView().findViewById<ParticipantVideoView>(taurus.AppResources4.IdRes.bigVideoHolder)!!.visibility = View.GONE
                showCallerInfo(callee)
                requireView().findViewById<View>(taurus.AppResources4.IdRes.caller_info)!!.visibility = View.VISIBLE
            }
        }

        // 大窗口 caller
        if (caller!!.isVideoOn()) {
            // The local side takes whichever slot the remote side did not. Example: unswapped,
            // local video on and remote off gives remote info big and local video small with its
            // name label.
            if (swapped) {
                requireView().findViewById<ParticipantVideoView>(taurus.AppResources4.IdRes.bigVideoHolder)!!.visibility = View.VISIBLE
                requireView().findViewById<ParticipantVideoView>(taurus.AppResources4.IdRes.bigVideoHolder)!!.apply {
                    renderParticipant(this, caller)
                }
                requireView().findViewById<View>(taurus.AppResources4.IdRes.caller_info)!!.visibility = View.INVISIBLE

            } else {
                requireView().findViewById<ParticipantVideoView>(taurus.AppResources4.IdRes.smallVideoHolder)!!.visibility = View.VISIBLE

                requireView().findViewById<View>(taurus.AppResources4.IdRes.caller_info_small)!!.visibility = View.GONE
                requireView().findViewById<ParticipantVideoView>(taurus.AppResources4.IdRes.smallVideoHolder)!!.apply {
                    renderParticipant(this, caller)
                }
                requireView().findViewById<TextView>(taurus.AppResources4.IdRes.caller_name_video)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(taurus.AppResources4.IdRes.caller_name_video)!!.text = caller?.name
            }
        } else {
            // Local video off: its avatar fills the big info block when swapped, else the small
            // box.
            if (swapped) {
                requireView().findViewById<ParticipantVideoView>(taurus.AppResources4.IdRes.bigVideoHolder)!!.visibility = View.GONE
                showCallerInfo(caller)
                requireView().findViewById<View>(taurus.AppResources4.IdRes.caller_info)!!.visibility = View.VISIBLE
            } else {
                requireView().findViewById<ParticipantVideoView>(taurus.AppResources4.IdRes.smallVideoHolder)!!.visibility = View.GONE
                requireView().findViewById<View>(taurus.AppResources4.IdRes.caller_info_small)!!.visibility = View.VISIBLE
                showCallerSmallInfo(caller)
                requireView().findViewById<TextView>(taurus.AppResources4.IdRes.caller_name_video)!!.visibility = View.GONE
            }
        }
    }

    /**
     * Looks up both profiles in one query only when both ids are non-empty and the repository
     * service exists; otherwise, and on error, nothing changes.
     */
    private fun fetchUserInfo(calleeId: String?, callerId: String?) {
        if (TextUtils.isEmpty(calleeId) || TextUtils.isEmpty(callerId)) {
            return
        }

        val repository = TaurusSdk.getService(UserProfileRepository::class.java)

        val ids = listOf(calleeId, callerId)

        val query = StaffQuery.StaffQueryBuilder().ids(ids).build()

        if (repository != null) {
            repository.queryUsers(query, object : SignCallback<List<UserBean>> {
                override fun onError(error: ApiError?) {

                }

                // Each returned user becomes an AliMeetingUserInfo; a match on the remote id wins
                // over the local id, and users matching neither are dropped.
                override fun onSuccess(data: List<UserBean>?) {
                    if(data != null){
                        for (userBean in data){
                            val userInfo = AliMeetingUserInfo(userBean.vieweeAccountId.toString())
                            userInfo.avatarUrl = userBean.avatar?.value
                            userInfo.displayName = userBean.name?.value
                            var detail = MainUnitHelper.getMainUnitName(userBean);

                            userInfo.detail = detail
                            userInfo.position = MeetingHelper.getMainJobTitle(userBean)

                            if (TextUtils.equals(callee?.userId, userBean.vieweeAccountId.toString())) {
                                calleeInfo = userInfo
                            } else if (TextUtils.equals(caller?.userId, userBean.vieweeAccountId.toString())) {
                                callerInfo = userInfo
                            }
                        }
                        // A profile absent from the result leaves that cached info as it was,
                        // possibly null; a redraw is then queued.
                        caller?.extraData = callerInfo
                        callee?.extraData = calleeInfo

                        scheduleUpdate()
                    }
                }

            })

        }
    }

    /**
     * Needs both participants; with both profiles cached it only reattaches them and redraws,
     * otherwise it fetches them.
     */
    private fun updateCallersFromSession() {
        caller = AvCallManager.publisherParticipant
        callee = AvCallManager.getRemoteParticipant()

        if (caller == null || callee == null) {
            MeetingLogger.logError("AVInCallFragment","participants is null")
            return
        }

        if (calleeInfo != null && callerInfo != null) {
            caller?.extraData = callerInfo
            callee?.extraData = calleeInfo
            scheduleUpdate()
            return
        }

        fetchUserInfo(callee?.userId, caller?.userId)
    }

    /**
     * Draws nothing for a null participant or while the call is inactive. A different participant
     * for this holder makes it visible, asks for HD video when remote, releases the old binding
     * and binds with AvCallManager's EglBase; the same participant is only asked to resume video
     * when remote, video on and not decoding.
     */
    private fun renderParticipant(view: ParticipantVideoView, participant: Participant?) {
        if (participant == null || !AvCallManager.isCallActive) {
            MeetingLogger.logError("AVInCallFragment","renderClient participant = $participant, meetingJoined = ${AvCallManager.isCallActive}")
            return
        }
        MeetingLogger.logVerbose("AVInCallFragment","renderClient = ${participant.name},${participant.userId},${participant.uuid}")
        // 判断是否已绑定
        if (view.isParticipantChanged(participant)) {
            view.visibility = View.VISIBLE
            // 放大视频
            if (!participant.isPublisher()) {
                MeetingSessionManager.getMeetingManager()?.enableHDVideo(participant.client, true)
            }

            view.releaseBoundParticipant()
            view.bindParticipant(participant, AvCallManager.getEglBase()!!, false, true)
        } else {
            // 还是自己
            MeetingLogger.logVerbose("AVInCallFragment","renderClient enableVideo ${participant.name},${participant.isPublisher()},${participant.isVideoOn()}")
            if (!participant.isPublisher() && participant.isVideoOn() && !participant.streamDecoding()) {
                AvCallManager.enableVideo(participant, true)
            }
        }
    }

    /**
     * Fills the big info block with avatar, name, unit and position and makes it visible; a null
     * participant leaves the texts empty.
     */
    private fun showCallerInfo(caller: Participant?) {
        view?.findViewById<TaurusAvatarImageView>(taurus.AppResources4.IdRes.caller_avatar)?.setCircleAvatar(caller?.name, caller?.getAvatarUrl())

        view?.findViewById<TextView>(taurus.AppResources4.IdRes.caller_name)?.text = caller?.name
        view?.findViewById<TextView>(taurus.AppResources4.IdRes.caller_org)?.text = caller?.getDetail()
        view?.findViewById<TextView>(taurus.AppResources4.IdRes.caller_position)?.text = caller?.getPosition()
        view?.findViewById<View>(taurus.AppResources4.IdRes.caller_info)?.visibility = View.VISIBLE
    }

    /**
     * Sets only the small box's avatar and name; updateCallers decides whether that block is
     * visible.
     */
    private fun showCallerSmallInfo(caller: Participant?) {
        view?.findViewById<TaurusAvatarImageView>(taurus.AppResources4.IdRes.caller_avatar_small)?.setCircleAvatar(caller?.name, caller?.getAvatarUrl())
        view?.findViewById<TextView>(taurus.AppResources4.IdRes.caller_name_small)?.text = caller?.name
    }
}
