/*
 * Shows the callee's incoming video or voice call screen, fills it from a VideoPayload, and lets
 * the user reject the call, answer by voice or answer by video. The payload comes in through
 * fragment arguments. It is either an id looked up in VideoMeetingConfirmActivity.payloadMap or a
 * serialized object, and it is mirrored into AvCallManager.videoPayload while the view exists.
 * After the view is created, the screen binds the caller details and buttons, may pre-join the
 * call through AvCallManager, and subscribes to phone-state events so that a system call ends this
 * screen. Accepting calls AVMeetingApi.joinMeeting, and on success it passes a UserConfig and the
 * response to MeetingModuleInterface. onDestroyView clears the shared AvCallManager fields and
 * unsubscribes.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface
import com.alibaba.taurus.avmeeting.api.UserConfig
import com.alibaba.taurus.avmeeting.api.action.AVCallAction
import com.alibaba.taurus.avmeeting.api.model.VideoPayload
import com.alibaba.taurus.avmeeting.impl.device.PhoneStateMessage
import com.alibaba.taurus.avmeeting.impl.ui.AVCallEndActivity
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingConfirmActivity

import java.util.HashMap

import taurus.AVMeetingApi
import taurus.AvCallManager
import taurus.CastServiceController
import taurus.EventListener2
import taurus.ApiError
import taurus.LoginManager
import taurus.MeetingApiManager
import taurus.MeetingHelper
import taurus.buildJoinConfigFromPayload
import taurus.MeetingLogger
import taurus.MeetingSessionManager
import taurus.R
import taurus.SignCallback
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.TraceFacade
import taurus.TraceReporter2

/**
 * 被叫方振铃后展示的拨打视频/语音会议被叫接听的界面
 */
class AVCalledConfirmFragment : BaseFragment() {
    private val TAG = "AVCalledConfirmFragment"
    /**
     * Set in bindCallViews when payload.meetingType equals "videoCall". It decides which answer
     * buttons appear and whether the main answer button opens the camera.
     */
    private var videoCall: Boolean = false
    /**
     * Stays null when the arguments hold no usable payload or the id is missing from payloadMap.
     * All later uses go through safe calls, so the caller fields then show empty.
     */
    private var payload: VideoPayload? = null
    /**
     * Blocks repeated taps from starting a second join while one is in flight. Both join callbacks
     * clear it.
     */
    private var accepting: Boolean = false
    /**
     * Read once when the fragment is constructed. preJoinMeeting may switch it off, and acceptCall
     * then skips MeetingSessionManager.updateJoinConfig and skips cancelling the pre-join on
     * error.
     */
    private var preJoinEnabled: Boolean = AvCallManager.isPreJoinVoipEnabled()

    fun getPayload(): VideoPayload? {
        return payload
    }

    companion object {
        /**
         * The argument key chosen here must match the one onCreate reads. Both branch on
         * isFixPayloadEnabled, so the flag has to give the same answer at both moments.
         */
        fun newInstance(payload: VideoPayload): AVCalledConfirmFragment {
            val fragment = AVCalledConfirmFragment()
            val bundle = Bundle()
            if (VideoMeetingConfirmActivity.isFixPayloadEnabled()) {
                // Only the id is stored here. The payload must already sit in
                // VideoMeetingConfirmActivity.payloadMap under this meetingId for onCreate to find
                // it.
                bundle.putString("video_meeting_id", payload.meetingId)
            } else {
                bundle.putSerializable("video_meeting_payload", payload)
            }
            fragment.setArguments(bundle)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPageName("Call_Confirm")
        val hasCache = VideoMeetingConfirmActivity.isFixPayloadEnabled()
        if (hasCache) {
            val payloadId = getArguments()?.getString("video_meeting_id")
            // A missing argument or map entry leaves payload null. AvCallManager.videoPayload is
            // then set to null as well.
            payload =
                payloadId?.let { VideoMeetingConfirmActivity.payloadMap[it] }
            AvCallManager.videoPayload = payload
        } else {
            val p = getArguments()?.getSerializable("video_meeting_payload")
            // Anything that is not a VideoPayload is ignored. payload stays null and
            // AvCallManager.videoPayload is left unchanged.
            if (p is VideoPayload) {
                payload = p
                AvCallManager.videoPayload = payload
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set to true for as long as the view exists and reset to false in onDestroyView.
        AvCallManager.isPcJoined = true
        return inflater.inflate(R.layout.avmeeting_fragment_called_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters. bindCallViews stores AvCallManager.callAction before the phone-state
        // listener that reads it is registered, and the pre-join starts only once the buttons are
        // wired.
        bindCallViews(view)
        preJoinMeeting()
        registerPhoneStateListener()
    }

    /**
     * Handles ringing and off-hook the same way, apart from the status string reported for the
     * meeting; other phone states are ignored. Either state ends this call screen so the system
     * call takes over.
     */
    private val phoneStateListener = object : EventListener2<PhoneStateMessage> {

        override fun onMessage(msg: PhoneStateMessage) {
            when (msg.state) {
                TelephonyManager.CALL_STATE_RINGING -> {
                    // Captured before cancelPreJoin so the end screen receives the caller action
                    // stored by bindCallViews.
                    val callAction = AvCallManager.callAction
                    AvCallManager.cancelPreJoin()
                    // 通话进来，提前释放资源
                    MeetingApiManager.reportCallStatus(payload?.realMeetingId, "system_call_waiting")
                    AVCallEndActivity.start(activity, callAction, TaurusManager.getApplication().getString(R.string.av_call_caller_other_call))
                    activity?.finish()
                }
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    val callAction = AvCallManager.callAction
                    AvCallManager.cancelPreJoin()
                    // 通话进来，提前释放资源
                    MeetingApiManager.reportCallStatus(payload?.realMeetingId, "system_call_answer")
                    AVCallEndActivity.start(activity, callAction, TaurusManager.getApplication().getString(R.string.av_call_caller_other_call))
                    activity?.finish()
                }
            }
        }
    }

    private var stateHolder = CastServiceController()
    /**
     * Registered in onViewCreated and removed in onDestroyView with the same listener instance, so
     * the removal matches this registration.
     */
    private fun registerPhoneStateListener() {
        TaurusSdk.addEventListener(
            PhoneStateMessage::class.java, phoneStateListener)
    }

    private fun unregisterPhoneStateListener() {
        TaurusSdk.removeEventListener(
            PhoneStateMessage::class.java, phoneStateListener)
    }

    /**
     * Copies the caller's avatar, name, organisation and position from the payload into the views.
     * It records the caller as an AVCallAction in AvCallManager and wires the reject and answer
     * buttons according to videoCall.
     */
    private fun bindCallViews(view: View) {
        val topMenu: View = requireView().findViewById<View>(R.id.av_top_menu)!!
        topMenu.visibility = View.INVISIBLE

        // TextUtils.equals accepts nulls, so a null payload or meetingType is treated as a voice
        // call.
        videoCall = TextUtils.equals(payload?.meetingType, "videoCall")
        val avatarImageView =
            requireView().findViewById<TaurusAvatarImageView>(
                R.id.caller_avatar
            )
        avatarImageView.setCircleAvatar(payload?.inviteName, payload?.senderHeadMediaId)
        val callerName = requireView().findViewById<TextView>(R.id.caller_name)!!
        callerName.text = payload?.inviteName
        AvCallManager.joinTag = payload?.inviteName

        val callerOrg = requireView().findViewById<TextView>(R.id.caller_org)!!
        callerOrg.text = payload?.inviteOrg

        val callerPosition =
            requireView().findViewById<TextView>(R.id.caller_position)!!
        callerPosition.text = payload?.invitePosition

        // The caller's details go into the callee slot of the action. This action is what the end
        // screen receives if a system call interrupts this screen.
        val callAction = AVCallAction()
        callAction.callee = AVCallAction.Callee()
        callAction.callee.run {
            accountId = payload?.inviteAccountId
            calleeName = payload?.inviteName
            calleeOrg = payload?.inviteOrg
            avatar = payload?.senderHeadMediaId
            calleePosition = payload?.invitePosition
        }

        AvCallManager.callAction = callAction

        val callTip = requireView().findViewById<TextView>(R.id.call_tip)!!
        val youTip = resources.getString(R.string.av_call_you_tip)
        // Fills the you-tip format with the video-call label when videoCall is true, and with the
        // audio-call label otherwise.
        callTip.text = java.lang.String.format(
            youTip, if (videoCall) resources.getString(R.string.av_item_video_call) else resources.getString(
                R.string.av_item_audio_call
            )
        )

        requireView().findViewById<LinearLayout>(R.id.av_reject_layout)!!
            .setOnClickListener(object : View.OnClickListener {
                // Reject flow: cancel the host's confirm, register a setting for this meeting id
                // with the meeting service if one exists, cancel any pre-join, report a reject
                // event, then finish the activity and stop the ringer.
                override fun onClick(v: View) {
                    dismissConfirmActivity()
                    val createMeetingSetting =
                        CreateMeetingSetting.createSetting(payload?.meetingId)
                    val avMeeting = TaurusSdk.getService<AVMeetingApi>(AVMeetingApi::class.java)
                    if (null != avMeeting) {
                        avMeeting.setMeetingSetting(createMeetingSetting)
                    }
                    AvCallManager.cancelPreJoin()
                    val arg = HashMap<String, String>(1)
                    // The uid key is added only when the inviter account id is non-empty;
                    // otherwise the event carries an empty map.
                    if (!payload?.inviteAccountId.isNullOrEmpty()) {
                        arg["uid"] = payload?.inviteAccountId!!
                    }
                    TraceReporter2.reportUserEvent(
                        "reject",
                        payload?.meetingType,
                        payload?.meetingUuid,
                        arg
                    )
                    activity?.finish()
                    confirmInActivity()
                }
            })

        // A video call offers two answers: the voice row joins with the camera off and the main
        // button joins with it on. A voice call hides the voice row (INVISIBLE keeps its space)
        // and the main button joins with the camera off.
        if (videoCall) {
            val voiceAnswerLl = requireView().findViewById<LinearLayout>(R.id.voice_answer_ll)!!
            voiceAnswerLl.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.voice_answer_ll)!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        dismissConfirmActivity()
                        acceptCall(false)
                    }
                })
            val answerBtn =
                requireView().findViewById<IconFontImageView>(R.id.av_answer_call_btn)!!
            answerBtn.setIconFont(resources.getString(R.string.taurus_v2_icon_video_fill))
            val answerName = requireView().findViewById<TextView>(R.id.av_answer_name)!!
            answerName.text = resources.getString(R.string.av_call_video_answer)
            requireView().findViewById<LinearLayout>(R.id.av_answer_call_layout)!!
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        dismissConfirmActivity()
                        acceptCall(true)
                    }
                })
        } else {
            val voiceAnswerLl = requireView().findViewById<LinearLayout>(R.id.voice_answer_ll)!!
            voiceAnswerLl.visibility = View.INVISIBLE
            val answerBtn =
                requireView().findViewById<IconFontImageView>(R.id.av_answer_call_btn)!!
            answerBtn.setIconFont(resources.getString(R.string.taurus_v2_icon_phoneanswer_fill))
            val answerName = requireView().findViewById<TextView>(R.id.av_answer_name)!!
            answerName.text = resources.getString(R.string.av_call_answer)
            requireView().findViewById<LinearLayout>(R.id.av_answer_call_layout)!!
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        dismissConfirmActivity()
                        acceptCall(false)
                    }
                })
        }
    }

    // 停止铃声
    private fun confirmInActivity() {
        val activity = activity
        // When the host is some other activity, or none, nothing is stopped.
        if (activity is VideoMeetingConfirmActivity) {
            activity.stopRinger()
        }
    }

    private fun dismissConfirmActivity() {
        try {
            // A null activity also fails this cast and is swallowed by the same catch, so
            // cancelConfirm runs only on a live VideoMeetingConfirmActivity.
            val ac = activity as VideoMeetingConfirmActivity
            ac.cancelConfirm()
        } catch (e: Exception) {
            // 宿主不是 VideoMeetingConfirmActivity 时忽略
        }
    }

    /**
     * Joins the meeting in the windowModal scene, with openCamera deciding whether video starts
     * on. It stops the ringer and reports accept before the request. On success it starts the
     * meeting UI and finishes the host. On failure it cancels any pre-join, shows the error and
     * finishes.
     */
    private fun acceptCall(openCamera: Boolean) {
        MeetingLogger.logInfo(TAG, "clickAcceptCall = $accepting")
        if (accepting) {
            return
        }
        confirmInActivity()
        TraceReporter2.reportUserEvent(
            "accept",
            payload?.meetingType,
            payload?.meetingUuid
        )
        accepting = true
        val avMeeting = TaurusSdk.getService<AVMeetingApi>(AVMeetingApi::class.java)
        val meetingSetting = CreateMeetingSetting.createSetting(
            payload?.meetingId,
            "windowModal"
        )
        // Start time for the join-latency log written in onSuccess.
        val start = System.currentTimeMillis()
        avMeeting?.joinMeeting(meetingSetting, object : SignCallback<CreateMeetingResp> {
            override fun onSuccess(result: CreateMeetingResp) {
                accepting = false
                MeetingLogger.logInfo(
                    TAG,
                    "joinMeeting costTime:" + (System.currentTimeMillis() - start)
                )
                // The callback can arrive after the host is gone. In that case nothing is started,
                // but accepting has already been reset.
                if (!MeetingHelper.isActivityAlive(activity)) {
                    MeetingLogger.logError(TAG, "holder activity is not activate")
                    return
                }
                val userConfig =
                    UserConfig()
                userConfig.userId = LoginManager.getInstance().userId
                userConfig.openCameraDefault = openCamera
                userConfig.meetingType = payload?.meetingType
                // The speaker starts on only for a video call answered with the camera on. For
                // example, a videoCall answered through the voice row has openCamera false, so the
                // speaker is off. A voice call never matches "videoCall".
                userConfig.openSpeakerDefault =
                    "videoCall" == payload?.meetingType && openCamera
                userConfig.muteAudioDefault = false
                userConfig.bizScene = "windowModal"
                // When the pre-join went ahead, the session gets the final join config, keyed by
                // the response's meetingCode, before the meeting starts.
                if (preJoinEnabled) {
                    MeetingSessionManager.updateJoinConfig(
                        result.meetingCode,
                        userConfig,
                        result
                    )
                }
                MeetingModuleInterface.getImpl()!!
                    .startMeeting(activity, userConfig, result)
                TraceReporter2.reportSystemEvent(
                    "join_conf_success",
                    payload?.meetingType,
                    payload?.meetingUuid
                )
                TraceReporter2.reportSystemEvent(
                    "switch_to_running",
                    payload?.meetingType,
                    payload?.meetingUuid
                )
                activity?.finish()
            }

            override fun onError(error: ApiError) {
                accepting = false
                if (!MeetingHelper.isActivityAlive(activity)) {
                    return
                }
                if (preJoinEnabled) {
                    // 入会失败，如果已经预入会，则退会
                    AvCallManager.cancelPreJoin()
                }
                ToastUtil.showToast(TaurusManager.getApplication(), error.errorMsg)
                TraceReporter2.reportExceptionEvent(
                    "join_conf_failed",
                    payload?.meetingType,
                    payload?.meetingUuid,
                    TraceReporter2.buildErrorArgs(error)
                )
                activity?.finish()
            }
        })
        // Reported right after the request is issued, so it normally precedes the success or
        // failure events. It is sent even when no meeting service was found.
        TraceReporter2.reportSystemEvent(
            "join_conf",
            payload?.meetingType,
            payload?.meetingUuid
        )
    }

    /**
     * Pre-joins the call while it is still ringing. This needs the flag and RECORD_AUDIO
     * permission, plus a join config built from the payload. Each failed check clears
     * preJoinEnabled, so accepting later falls back to a plain join without the pre-join steps.
     */
    private fun preJoinMeeting() {
        MeetingLogger.logVerbose(TAG, "preEnter ${preJoinEnabled}")
        if (preJoinEnabled && ActivityCompat.checkSelfPermission(
                this.requireContext(),
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // 没有录音权限不预入会
            MeetingLogger.logError(TAG, "no audio record permission, stop pre join")
            preJoinEnabled = false
        }
        if (!preJoinEnabled) {
            return
        }
        val userConfig =
            UserConfig()
        userConfig.userId = LoginManager.getInstance().userId
        userConfig.meetingType = payload?.meetingType
        // Unlike acceptCall, the speaker choice depends only on the meeting type, because the user
        // has not yet chosen whether to open the camera.
        userConfig.openSpeakerDefault = "videoCall" == payload?.meetingType
        userConfig.bizScene = "windowModal"
        val config = MeetingHelper.buildJoinConfigFromPayload(userConfig, payload)
        // A null config means the payload could not be turned into a join config. The failure is
        // tracked with realMeetingId and the pre-join is abandoned.
        if (config == null) {
            MeetingLogger.logError(
                TAG,
                "generatePreJoinConfigFromPayload failed, degrade"
            )
            val arg = HashMap<String, String?>()
            arg["meetingId"] = payload?.realMeetingId
            TraceFacade.trackFail(
                "avmeeting",
                "av_pre_join_call_failed",
                arg
            )
            preJoinEnabled = false
            return
        }
        // The config is handed to AvCallManager first, and then startPreJoin begins the pre-join
        // with it.
        AvCallManager.joinCalling(config)
        AvCallManager.startPreJoin()
    }

    override fun onDestroyView() {
        // Undoes the shared state set in onCreateView and onCreate. Unregistering here stops later
        // phone-state events from finishing an activity this fragment no longer shows.
        super.onDestroyView()
        AvCallManager.isPcJoined = false
        AvCallManager.videoPayload = null
        unregisterPhoneStateListener()
    }
}
