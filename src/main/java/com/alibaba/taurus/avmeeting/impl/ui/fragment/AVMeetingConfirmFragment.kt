/*
 * Shows an incoming meeting invitation described by a VideoPayload and lets the user reject it or
 * join it with chosen camera, speaker and microphone settings. The payload travels in the fragment
 * arguments in one of two forms, chosen by VideoMeetingConfirmActivity.isFixPayloadEnabled(),
 * which create() writes and onCreate reads back. onViewCreated binds the views, starts headset
 * tracking and may pre-join a session through MeetingSessionManager. Accepting calls
 * AVMeetingApi.joinMeeting; on success a UserConfig is built from the fragment's camera, speaker,
 * microphone and meetingType state, the meeting is started and the host activity is finished.
 * onDestroyView clears the session flag and unregisters the headset receiver and listener that
 * onViewCreated set up.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment

import android.Manifest
import android.arch.lifecycle.Lifecycle
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface
import com.alibaba.taurus.avmeeting.api.UserConfig
import com.alibaba.taurus.avmeeting.api.model.VideoPayload
import com.alibaba.taurus.avmeeting.impl.receiver.HeadestMsg
import com.alibaba.taurus.avmeeting.impl.receiver.HeadsetPlugReceiver
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingConfirmActivity
import com.alibaba.taurus.avmeeting.impl.ui.widget.AvSettingView

import taurus.AVMeetingApi
import taurus.ApiError
import taurus.AvMeetingSwitches
import taurus.Cancelable
import taurus.CastServiceController
import taurus.EventListener2
import taurus.MeetingHelper
import taurus.buildJoinConfigFromPayload
import taurus.MeetingLogger
import taurus.MeetingSessionManager
import taurus.R
import taurus.SessionManager
import taurus.SignCallback
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.TraceReporter2

/**
 * 加入会议
 */

class AVMeetingConfirmFragment : BaseFragment() {
    private val logTag = "AVMeetingConfirmFragment"
    /**
     * Drives the title and accept-button text in updateTitleUi and becomes
     * UserConfig.openCameraDefault when joining; bindViews overrides it from the payload's
     * meetingType.
     */
    private var openCamera = false

    /**
     * 开关麦克风，控制进入会议后麦克风默认开启状态
     */
    var microphoneSetting: AvSettingView? = null
        private set
    private var cameraSetting: AvSettingView? = null
    private var speakerSetting: AvSettingView? = null
    /**
     * Stays null when arguments are missing, the map has no entry for the id, or the serialized
     * value is not a VideoPayload; every later read goes through safe calls.
     */
    var payload: VideoPayload? = null

        private set
    private var headsetReceiver: HeadsetPlugReceiver? = null

    fun isOpenCamera(): Boolean {
        return openCamera
    }

    fun setOpenCamera(openCamera: Boolean) {
        this.openCamera = openCamera
    }

    /**
     * Set while a join request is in flight so repeated accept taps return early; both callbacks
     * reset it to false.
     */
    private var callAccepted: Boolean = false
    /**
     * The pending join call; it is cancelled before a new one replaces it.
     */
    private var joinRequest: Cancelable? = null
    var meetingType = "video"
        set(value) {
            field = value
            // Before STARTED the title is not refreshed here; bindViews calls updateTitleUi
            // itself. The title is derived from openCamera, not from this value.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                updateTitleUi()
            }
        }
    private var openSpeaker = true
    private var helper = CastServiceController()

    fun setOpenSpeaker(open: Boolean) {
        openSpeaker = open
    }

    fun isOpenSpeaker(): Boolean {
        return openSpeaker
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPageName("Meeting_Confirm")
        // With the switch on, only the meeting id is in the arguments and the payload is looked up
        // in VideoMeetingConfirmActivity.payloadMap; an absent entry leaves payload null.
        payload = if (VideoMeetingConfirmActivity.isFixPayloadEnabled()) {
            arguments?.getString("video_meeting_id")?.let { VideoMeetingConfirmActivity.payloadMap[it] }
        } else {
            arguments?.getSerializable("video_meeting_payload")?.let { if (it is VideoPayload) it else null }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Marks a confirm session as active for as long as this view exists; onDestroyView sets it
        // back to false.
        MeetingSessionManager.sessionActive = true
        return inflater.inflate(R.layout.avmeeting_fragment_meeting_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews must run before preEnterMeeting, which dereferences microphoneSetting with !!.
        bindViews(view)
        registerHeadsetReceiver()
        preEnterMeeting()
    }

    private fun bindViews(view: View) {
        // The !! makes a missing view id in the layout fail immediately with an exception.
        microphoneSetting = view.findViewById(R.id.asv_microphone)!!
        cameraSetting = view.findViewById(R.id.asv_camera)!!
        speakerSetting = view.findViewById(R.id.asv_speaker)!!

        // Switching the camera setting updates openCamera and meetingType together; the
        // meetingType setter then refreshes the title once the fragment is started.
        cameraSetting?.setOnStateChangeListener(object : AvSettingView.OnStateChangeListener {
            override fun onStateChanged(isOpen: Boolean) {
                if (isOpen) {
                    setOpenCamera(true)
                    meetingType = "video"
                } else {
                    setOpenCamera(false)
                    meetingType = "voice"
                }
            }
        })
        speakerSetting?.setOnStateChangeListener(object : AvSettingView.OnStateChangeListener {
            override fun onStateChanged(isOpen: Boolean) {
                setOpenSpeaker(isOpen)
            }
        })
        // "voice" forces the camera off and "video" forces it on; any other type or a null payload
        // keeps the current value, which is false unless set earlier through setOpenCamera.
        if (TextUtils.equals(payload?.meetingType, "voice")) {
            openCamera = false
        } else if (TextUtils.equals(payload?.meetingType, "video")) {
            openCamera = true
        }

        cameraSetting?.updateState(openCamera)
        // isChangeEnable mirrors openCamera, so it is false for a voice invitation.
        cameraSetting?.isChangeEnable = openCamera

        updateTitleUi()
        view.findViewById<TextView>(R.id.invite_name)!!.text = payload?.inviteName

        view.findViewById<TextView>(R.id.invite_org)!!.text = payload?.inviteOrg

        view.findViewById<TextView>(R.id.invite_position)!!.text = payload?.invitePosition

        view.findViewById<TextView>(R.id.meeting_name)!!.text = payload?.remindMsg

        view.findViewById<TextView>(R.id.meeting_id)!!.text = String.format(getString(R.string.avmeeting_meeting_id), payload?.meetingId)
        view.findViewById<TaurusAvatarImageView>(R.id.invite_avatar)!!
            .setAvatar(payload?.inviteName, payload?.senderHeadMediaId)
        // A count of 0 hides the label with INVISIBLE, keeping its layout space; a null payload
        // makes the comparison false and takes the visible branch.
        if (payload?.joinedMeetingCount == 0) {
            view.findViewById<TextView>(R.id.joined_people_count)!!.visibility = View.INVISIBLE
        } else {
            view.findViewById<TextView>(R.id.joined_people_count)!!.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.joined_people_count)!!.text =
                String.format(getString(R.string.avmeeting_joined_meeting_count), payload?.joinedMeetingCount)
        }

        bindClickListeners()
    }

    private fun registerHeadsetReceiver() {
        // Two registrations: the SDK listener for HeadestMsg events and a broadcast receiver for
        // HEADSET_PLUG; both are removed in onDestroyView.
        TaurusSdk.addEventListener(HeadestMsg::class.java, headsetListener)
        headsetReceiver = HeadsetPlugReceiver()
        val headsetFilter = IntentFilter()
        headsetFilter.addAction("android.intent.action.HEADSET_PLUG")
        activity?.registerReceiver(headsetReceiver, headsetFilter)
    }

    private var headsetListener: EventListener2<HeadestMsg> = object : EventListener2<HeadestMsg> {
        override fun onMessage(message: HeadestMsg?) {
            // Null messages are ignored and leave the speaker UI unchanged.
            if (message != null) {
                updateSpeakerUi(message.enable)
            }
        }
    }

    private fun updateSpeakerUi(enable: Boolean) {
        // With enable true the speaker setting is greyed out, made unclickable, shows the earphone
        // icon and text, and openSpeaker becomes false, so a later join defaults to speaker off;
        // false restores the clickable speaker state with openSpeaker true.
        if (enable) {
            speakerSetting?.setIconFontColor(R.color.avmeeting_unable_color)
            speakerSetting?.isClickable = false
            speakerSetting?.setIconFont(TaurusManager.getApplication().getString(R.string.taurus_icon_earphone_line))
            speakerSetting?.setText(TaurusManager.getApplication().getString(R.string.avmeeting_earphone))
            openSpeaker = false
        } else {
            speakerSetting?.setIconFontColor(R.color.taurusColorWhite)
            speakerSetting?.isClickable = true
            speakerSetting?.setIconFont(TaurusManager.getApplication().getString(R.string.taurus_icon_speakeron_line))
            speakerSetting?.setText(TaurusManager.getApplication().getString(R.string.meeting_speaker_text))
            openSpeaker = true
        }
    }

    /**
     * Uses view!!, so it may only run while the view exists; the STARTED check in the meetingType
     * setter keeps that call inside the view's life.
     */
    private fun updateTitleUi() {
        if (openCamera) {
            view!!.findViewById<TextView>(R.id.meeting_title)!!.text = TaurusManager.getApplication().getText(R.string.meeting_confirm_title)
            view!!.findViewById<TextView>(R.id.joinNameBtn)!!.text = TaurusManager.getApplication().getText(R.string.avmeeting_join_video)
            view!!.findViewById<IconFontTextView>(R.id.avmeeting_accept_btn)!!.text = TaurusManager.getApplication().getText(R.string.icon_video_fill)
        } else {
            view!!.findViewById<TextView>(R.id.joinNameBtn)!!.text = TaurusManager.getApplication().getText(R.string.avmeeting_join_audio)
            view!!.findViewById<IconFontTextView>(R.id.avmeeting_accept_btn)!!.text = TaurusManager.getApplication().getText(R.string.icon_phone_fill)
            view!!.findViewById<TextView>(R.id.meeting_title)!!.text = TaurusManager.getApplication().getText(R.string.meeting_confirm_title_voice)
        }
    }

    /**
     * Holds the state behind the mic and camera toggle icons only; the configs passed to pre-join
     * and startMeeting are separate instances built from the fragment's other fields.
     */
    private var userConfig: UserConfig = UserConfig()
    private fun bindClickListeners() {
        // The camera icon is drawn from the negated default, and the mic icon from the negated
        // muteAudioDefault.
        updateCameraUi(!userConfig.openCameraDefault)
        updateMicUi(!userConfig.muteAudioDefault)
        view!!.findViewById<IconFontTextView>(R.id.avmeeting_reject_btn)!!.setOnClickListener {
            MeetingLogger.logInfo(logTag, "reject by user")
            // Rejecting closes the host's confirm UI, sends a meeting setting for this meeting id
            // through AVMeetingApi, calls handleJoinStatus unless the switch disables it, and
            // finishes the activity.
            dismissHost()
            val settings =
                CreateMeetingSetting.createSetting(payload?.meetingId)
            TaurusSdk.getService(
                AVMeetingApi::class.java
            )?.setMeetingSetting(settings)
            if (!AvMeetingSwitches.isDisableMeetingRejectOptimize()) {
                MeetingSessionManager.handleJoinStatus()
            }
            activity?.finish()
        }
        view!!.findViewById<IconFontTextView>(R.id.avmeeting_accept_btn)!!.setOnClickListener {
            MeetingLogger.logInfo(logTag, "accept by user")
            // The host's confirm UI is dismissed before the join request starts; the trace event
            // is reported immediately, before any join result.
            dismissHost()
            acceptCall()
            TraceReporter2.reportSystemEvent("join_conf", payload?.meetingType, payload?.meetingUuid)
        }
        view!!.findViewById<IconFontTextView>(R.id.avmeeting_toggle_mic_icon)!!
            .setOnClickListener {
                MeetingLogger.logInfo(
                    logTag,
                    "mic toggle by user = ${userConfig.muteAudioDefault}"
                )
                // The icon is drawn from the current value before the flag flips: with
                // muteAudioDefault false, updateMicUi(false) shows the muted icon, then the flag
                // becomes true, matching the initial updateMicUi(!muteAudioDefault).
                updateMicUi(userConfig.muteAudioDefault)
                userConfig.muteAudioDefault = !userConfig.muteAudioDefault
            }
        view!!.findViewById<IconFontTextView>(R.id.avmeeting_toggle_camera_icon)!!
            .setOnClickListener {
                MeetingLogger.logInfo(
                    logTag,
                    "camera toggle by user = ${userConfig.openCameraDefault}"
                )
                // Same pattern for the camera icon; openCamera is flipped separately from
                // openCameraDefault and the title is refreshed to match it.
                updateCameraUi(userConfig.openCameraDefault)
                userConfig.openCameraDefault = !userConfig.openCameraDefault
                setOpenCamera(!isOpenCamera())
                updateTitleUi()
            }
    }

    /**
     * open true gives an unselected icon with the unmute glyph and "opened" text; false selects
     * the icon and shows the mute glyph and "closed" text.
     */
    private fun updateMicUi(open: Boolean) {
        view!!.findViewById<IconFontTextView>(R.id.avmeeting_toggle_mic_icon)!!.isSelected =
            !open
        view!!.findViewById<IconFontTextView>(R.id.avmeeting_toggle_mic_icon)!!.setText(
            if (open) R.string.icon_unmute_line else R.string.icon_mute_line
        )
        view!!.findViewById<TextView>(R.id.avmeeting_toggle_mic_text)!!.setText(
            if (open) R.string.avmeeting_mic_opened else R.string.avmeeting_mic_closed
        )
    }

    private fun updateCameraUi(open: Boolean) {
        view!!.findViewById<IconFontTextView>(R.id.avmeeting_toggle_camera_icon)!!.isSelected =
            !open
        view!!.findViewById<IconFontTextView>(R.id.avmeeting_toggle_camera_icon)!!.setText(
            if (open) R.string.icon_videoon_line else R.string.icon_videooff_line
        )
        view!!.findViewById<TextView>(R.id.avmeeting_toggle_camera_text)!!.setText(
            if (open) R.string.avmeeting_camera_opened else R.string.avmeeting_camera_closed
        )
    }

    /**
     * Any exception is swallowed, including a failed cast when the host is not a
     * VideoMeetingConfirmActivity or the activity is null.
     */
    private fun dismissHost() {
        try {
            (activity as VideoMeetingConfirmActivity).cancelConfirm()
        } catch (e: Exception) {
        }
    }

    private fun acceptCall() {
        MeetingLogger.logInfo(logTag, "clickAcceptCall = $callAccepted")
        // Duplicate taps while a request is pending are only logged.
        if (callAccepted) {
            return
        }

        callAccepted = true
        joinRequest?.cancel()

        val api = TaurusSdk.getService(AVMeetingApi::class.java)
        // Requests a join for the payload's meeting id in the "windowModal" scene, the same
        // bizScene used for the UserConfig below.
        val settings = CreateMeetingSetting.createSetting(
            payload?.meetingId, "windowModal"
        )
        // Used only to log how long joinMeeting took before its success callback.
        val startTime = System.currentTimeMillis()
        joinRequest = api?.joinMeeting(settings, object : SignCallback<CreateMeetingResp> {

            override fun onError(error: ApiError) {
                callAccepted = false
                // If the host activity is gone, the error is logged and nothing else happens: no
                // toast, no finish and no failure trace.
                if (!MeetingHelper.isActivityAlive(activity)) {
                    MeetingLogger.logError(logTag, "holder activity is not activate")
                    return
                }
                // On failure the user sees the API's error message, the activity is finished and a
                // failure trace is reported.
                ToastUtil.showToast(TaurusManager.getApplication(), error.errorMsg)
                activity?.finish()
                TraceReporter2.reportExceptionEvent("join_conf_failed", payload?.meetingType, payload?.meetingUuid, TraceReporter2.buildErrorArgs(error))
            }

            override fun onSuccess(result: CreateMeetingResp) {
                callAccepted = false
                MeetingLogger.logInfo(logTag, "joinMeeting costTime:${System.currentTimeMillis() - startTime}")
                if (!MeetingHelper.isActivityAlive(activity)) {
                    MeetingLogger.logError(logTag, "holder activity is not activate")
                    return
                }
                val userConfig = UserConfig()
                userConfig.userId = SessionManager.getInstance().getUserId()
                userConfig.openCameraDefault = isOpenCamera()
                userConfig.meetingType = meetingType
                userConfig.openSpeakerDefault = isOpenSpeaker()
                // The mute default is derived from the microphone setting's isChangeEnable, not
                // from the toggle state kept in the userConfig field.
                userConfig.muteAudioDefault = !microphoneSetting!!.isChangeEnable
                userConfig.bizScene = "windowModal"

                // Only when the pre-join in preEnterMeeting went ahead is the pre-created session
                // updated with the real join config and the meeting name under result.meetingCode.
                if (preEnterEnabled) {
                    MeetingSessionManager.updateJoinConfig(result.meetingCode, userConfig, result)
                    MeetingSessionManager.updateMeetingName(result.meetingCode, result.meetingName)
                }
                TraceReporter2.reportSystemEvent("join_conf_success", payload?.meetingType, payload?.meetingUuid)
                // getImpl() must return an implementation here; the !! throws otherwise.
                MeetingModuleInterface.getImpl()!!
                    .startMeeting(activity, userConfig, result)
                activity?.finish()
                TraceReporter2.reportSystemEvent("switch_to_running", payload?.meetingType, payload?.meetingUuid)
            }
        })
    }

    /**
     * Read from MeetingSessionManager when the fragment is constructed; preEnterMeeting can turn
     * it off for this instance, which also skips the session updates in onSuccess.
     */
    private var preEnterEnabled = MeetingSessionManager.isPreJoinEnabled()

    private fun preEnterMeeting() {
        MeetingLogger.logInfo(logTag, "preEnterMeeting $preEnterEnabled")
        if (preEnterEnabled) {
            // Pre-join needs RECORD_AUDIO to be granted already; without it pre-join is disabled
            // rather than requesting the permission.
            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED
            ) {
                MeetingLogger.logError(logTag, "no audio record permission, stop pre join")
                preEnterEnabled = false
            }
        }
        if (!preEnterEnabled) {
            return
        }
        // Built from the fragment state as it stands right after bindViews, so later toggles reach
        // only the config built in onSuccess.
        val userConfig = UserConfig()
        userConfig.userId = SessionManager.getInstance().getUserId()
        userConfig.openCameraDefault = openCamera
        userConfig.meetingType = meetingType
        userConfig.openSpeakerDefault = openSpeaker
        userConfig.muteAudioDefault = !microphoneSetting!!.isChangeEnable
        userConfig.bizScene = "windowModal"

        val joinConfig = MeetingHelper.buildJoinConfigFromPayload(userConfig, payload)
        // A payload that cannot produce a join config disables pre-join, and accepting later takes
        // the plain path.
        if (joinConfig == null) {
            MeetingLogger.logError(logTag, "generatePreJoinConfigFromPayload failed, degrade")
            preEnterEnabled = false
            return
        }
        val session = MeetingSessionManager.getOrCreateSession(joinConfig)
        // The session's join is started without arguments and its result is not observed here.
        session.joinMeeting(null, null, null)
    }

    /**
     * Undoes what onCreateView and registerHeadsetReceiver set up.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        MeetingSessionManager.sessionActive = false
        activity?.unregisterReceiver(headsetReceiver)
        TaurusSdk.removeEventListener(HeadestMsg::class.java, headsetListener)
    }

    companion object {
        /**
         * Writes the arguments in whichever form onCreate will read; with the switch on only
         * meetingId is stored, so onCreate can find the payload only if payloadMap holds an entry
         * under that id.
         */
        fun create(payload: VideoPayload): AVMeetingConfirmFragment {
            val result = AVMeetingConfirmFragment()
            result.arguments = Bundle().apply {
                if (VideoMeetingConfirmActivity.isFixPayloadEnabled()) {
                    putString("video_meeting_id", payload.meetingId)
                } else {
                    putSerializable("video_meeting_payload", payload)
                }
            }
            return result
        }
    }

}
