/*
 * Shows one pinned participant full screen in landscape, with a top bar, a bottom control bar and
 * an apply-to-talk banner, all driven by the activity-scoped MeetingSessionViewModel and
 * MeetingOperateViewModel. onCreate looks up the session holder by the join config's meeting code
 * to get the EGL base and meeting manager, then takes the participant from the view model's pinned
 * item. onViewCreated stores the video view and runs bindViews, which adds LiveData observers tied
 * to viewLifecycleOwner and click listeners, and then registers a talking-speaker callback that
 * onDestroyView removes. All video display goes through bindParticipantView, which chooses between
 * the video surface and an avatar placeholder. When the sorted participant list no longer holds
 * the pinned participant's uuid, the fragment removes itself from its parent's child fragment
 * manager.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.AudioDeviceType
import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.alimeeting.uisdk.common.BaseFragment
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView
import com.alibaba.taurus.avmeeting.impl.ui.widget.AvToggleMenu
import com.alibaba.taurus.avmeeting.impl.ui.widget.ParticipantVideoView
import com.alibaba.taurus.avmeeting.impl.ui.widget.SpeakTipView
import com.alibaba.taurus.avmeeting.impl.ui.widget.notification.TaurusApplyTalkActionView
import com.alibaba.taurus.avmeeting.impl.viewmodel.MeetingOperateViewModel
import com.alibaba.taurus.uikit.widget.ZoomFrameLayout
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.render.AMSDKEglBase
import taurus.ApplyTipPopups
import taurus.AvatarBinder
import taurus.MeetingDialogs
import taurus.MeetingHelper
import taurus.MeetingLogger
import taurus.MeetingSessionManager
import taurus.MeetingState
import taurus.MeetingTracker
import taurus.MeetingVideoChecker
import taurus.MemberTab
import taurus.R
import taurus.TalkingSpeakerRegistry
import taurus.TaurusManager
import taurus.TipPopup
import taurus.applyTalk

/**
 * A fragment that needs the arguments written by newInstance, and an activity that can supply both
 * view models.
 */
class SingleHorizontalScreenFragment : BaseFragment() {

    /**
     * Only onCreate assigns this, so later list updates pass fresh Participant objects to
     * bindParticipantView without replacing it. The show-or-hide checks there still read this
     * captured instance.
     */
    var participant: Participant? = null
        private set
    /**
     * Comes from the session holder in onCreate. While it is null, bindParticipantView still
     * switches visibility but never attaches the video surface.
     */
    private var eglBase: AMSDKEglBase? = null
    private var meetingManager: AMSDKMeetingManager? = null
    var sessionViewModel: MeetingSessionViewModel? = null
        private set
    private var operateViewModel: MeetingOperateViewModel? = null
    /**
     * Assigned in onViewCreated. onDestroy reads it, so a view must have been created before the
     * fragment is destroyed.
     */
    lateinit var screenAreaVideo: ParticipantVideoView
    /**
     * Holds the last popup shown by updateTipWindow. It is dismissed on a configuration change, or
     * when the tip conditions no longer hold.
     */
    private var tipWindow: TipPopup? = null
    /**
     * Read from the arguments. When it is false, the first non-null apply list is swallowed and
     * the flag is set to true, so only later lists show the banner.
     */
    private var applyTipRightShow: Boolean = false
    /**
     * The zoom tap shows the bars when this is true and hides them when it is false, then flips
     * it. The value therefore tells what the next tap does: starting at false, the first tap hides
     * the bars.
     */
    var controlsVisible: Boolean = false

    companion object {
        fun getTag() = TAG

        private val TAG: String = "SingleHorizontalScreenFragment"

        /**
         * Uses the same two argument keys that onCreate reads back. The config goes in as a
         * Serializable.
         */
        fun newInstance(joinConfig: AliMeetingJoinConfig, isHorizontalApplyTipRightShow: Boolean = false): SingleHorizontalScreenFragment {
            val singleVideoFragment = SingleHorizontalScreenFragment()
            val bundle = Bundle()
            bundle.putSerializable("JOIN_MEETING_CONFIG", joinConfig)
            bundle.putBoolean("isHorizontalApplyTipRightShow", isHorizontalApplyTipRightShow)
            singleVideoFragment.arguments = bundle
            return singleVideoFragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // A missing bundle or key gives a null config, so getSessionHolder receives a null meeting
        // code.
        val meetingConfig: AliMeetingJoinConfig? = bundle?.getSerializable("JOIN_MEETING_CONFIG") as AliMeetingJoinConfig?
        applyTipRightShow = bundle != null && bundle.getBoolean("isHorizontalApplyTipRightShow")
        val videoSession = MeetingSessionManager.getSessionHolder(meetingConfig?.meetingCode)
        eglBase = videoSession?.eglBase
        meetingManager = videoSession?.meetingManager
        // Both view models are scoped to the activity, so they are shared with its other
        // fragments. If either lookup throws, the error is only logged and the remaining fields
        // stay null, which is why every later use checks for null.
        try {
            sessionViewModel = ViewModelProviders.of(requireActivity()).get(MeetingSessionViewModel::class.java)
            operateViewModel = ViewModelProviders.of(requireActivity()).get(MeetingOperateViewModel::class.java)
        } catch (e: Exception) {
            MeetingLogger.logVerbose(TAG, "onCreate", e)
        }
        // This is null when the view model or its pinned item is missing. In that case
        // bindParticipantView returns at once and the list observer does nothing.
        participant = sessionViewModel?.pinnedItem?.participant
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_meeting_single_horizontal_screen, container, false)
    }

    /**
     * Runs from onViewCreated and calls requireView throughout, so the view must already exist.
     * Observers tied to viewLifecycleOwner stop with the view, and LiveData hands each new
     * observer its latest value once the owner is started.
     */
    private fun bindViews(view: View) {
        val backBtn: View = view.findViewById(R.id.imgBackScreenHandle)
        backBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) = // 返回按钮
                fragmentManager?.popBackStack() ?: Unit
        })

        val audioView: AvToggleMenu = requireView().findViewById(R.id.tvAudio)
        // Sets the starting look from the current mute value; later changes arrive through the
        // hostMuteLive observer below.
        audioView.isActivated = sessionViewModel?.hostMuteLive?.value == true

        val tvVideo: AvToggleMenu = requireView().findViewById(R.id.tvVideo)
        tvVideo.updateState(sessionViewModel?.hostVideoLive?.value == true)

        val hangBtn: ImageView = requireView().findViewById(R.id.imgHangUp)
        hangBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MeetingDialogs.showLeaveOptionsSheet(activity, sessionViewModel)
            }
        })

        // Tapping the video area shows or hides the top bar, the bottom bar and the bottom spacer
        // together.
        val zoomFrameLayout: ZoomFrameLayout = requireView().findViewById(R.id.zoomView)
        zoomFrameLayout.setOnClickEvent(object : ZoomFrameLayout.ClickEventListener {
            override fun onClick(view: View) {
                if (controlsVisible) {
                    val bottom_bar: LinearLayout = requireView().findViewById(R.id.bottomTabContainer)
                    bottom_bar.setVisibility(View.VISIBLE)

                    val top_bar: RelativeLayout = requireView().findViewById(R.id.top_show_area)
                    top_bar.setVisibility(View.VISIBLE)
                    val bottom_view: View = requireView().findViewById(R.id.bottom_view)
                    bottom_view.setVisibility(View.VISIBLE)
                } else {
                    val bottom_bar: LinearLayout = requireView().findViewById(R.id.bottomTabContainer)
                    bottom_bar.setVisibility(View.GONE)

                    val top_bar: RelativeLayout = requireView().findViewById(R.id.top_show_area)
                    top_bar.setVisibility(View.GONE)
                    val bottom_view: View = requireView().findViewById(R.id.bottom_view)
                    bottom_view.setVisibility(View.GONE)
                }
                controlsVisible = !controlsVisible
            }
        })

        // 观察全体静音状态
        sessionViewModel?.hostMuteLive?.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(muted: Boolean?) {
                if (muted == null) {
                    return
                }
                val meetingState: MeetingState? = sessionViewModel?.meetingState
                // The audio control is enabled only when a meeting state exists, the user has
                // joined, and the user is not the publisher. For example, joined with
                // isPublisherSelf false and muted true gives a muted but enabled button.
                val allowControlAudio = sessionViewModel != null && meetingState != null
                        && meetingState.joined && sessionViewModel?.isPublisherSelf() == false
                val audioView: AvToggleMenu = requireView().findViewById(R.id.tvAudio)
                audioView.updateState(muted, allowControlAudio)
                updateTipWindow()
            }
        })

        // 观察视频状态
        sessionViewModel?.hostVideoLive?.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(open: Boolean?) {
                if (open == null) {
                    return
                }
                // A video-off value that arrives while MeetingTracker is tracking is ignored, so
                // the button keeps its state; onResume forces the button on while tracking.
                if (!open && MeetingTracker.isTracking()) {
                    return
                }
                val tvVideo: AvToggleMenu = requireView().findViewById(R.id.tvVideo)
                tvVideo.updateState(open)
                // The property is copied into a local so the null check smart-casts, because
                // participant is a mutable var.
                val tempParticipant: Participant? = participant
                if (tempParticipant != null) {
                    bindParticipantView(tempParticipant)
                }
            }
        })

        // 会议名称
        sessionViewModel?.meetingTitleLiveData?.observe(viewLifecycleOwner, object : Observer<String?> {
            override fun onChanged(title: String?) {
                val titleInfo: TextView = requireView().findViewById(R.id.titleInfo)
                titleInfo.text = title
            }
        })

        // 会议时长
        sessionViewModel?.durationLiveData?.observe(viewLifecycleOwner, object : Observer<String?> {
            override fun onChanged(elapsed: String?) {
                val timeInfo: TextView = requireView().findViewById(R.id.timeInfo)
                timeInfo.text = elapsed
            }
        })

        // 观察音频设备
        sessionViewModel?.audioDeviceLive?.observe(viewLifecycleOwner, object : Observer<AudioDeviceType?> {
            override fun onChanged(type: AudioDeviceType?) {

                if (type == null) {
                    return
                }
                // Each audio route picks its own icon font glyph for the audio source button.
                when (type) {
                    AudioDeviceType.EARPIECE -> {
                        // 听筒
                        val audioBtn: IconFontImageView = requireView().findViewById(R.id.audioSourceBtn)
                        audioBtn.setIconFont(getText(R.string.taurus_icon_ear_line).toString())
                    }
                    AudioDeviceType.SPEAKER_PHONE -> {
                        // 扬声器
                        val audioBtn: IconFontImageView = requireView().findViewById(R.id.audioSourceBtn)
                        audioBtn.setIconFont(getText(R.string.taurus_icon_speakeron_line).toString())
                    }
                    AudioDeviceType.WIRED_HEADSET -> {
                        // 有线耳机
                        val audioBtn: IconFontImageView = requireView().findViewById(R.id.audioSourceBtn)
                        audioBtn.setIconFont(getText(R.string.taurus_icon_earphone_line).toString())
                    }
                    AudioDeviceType.BLUETOOTH -> {
                        // 蓝牙耳机
                        val audioBtn: IconFontImageView = requireView().findViewById(R.id.audioSourceBtn)
                        audioBtn.setIconFont(getText(R.string.taurus_icon_bluetooth_line).toString())
                    }
                }
            }
        })

        // 是否需要申请发言
        operateViewModel?.needApplyTalk?.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(need: Boolean?) {
                if (need == null) {
                    return
                }
                // The received flag is written into meetingState.joined, which the audio click
                // handler and updateTipWindow read later.
                sessionViewModel?.meetingState?.joined = need
                // For example, need true with a non-publisher user enables the button, keeping the
                // current mute value; need false disables it.
                val isRemoteJoinAudio: Boolean = need && sessionViewModel != null && !sessionViewModel!!.isPublisherSelf()
                val audioView: AvToggleMenu = requireView().findViewById(R.id.tvAudio)
                val muted: Boolean = sessionViewModel?.hostMuteLive?.value == true
                audioView.updateState(muted, isRemoteJoinAudio)
                updateTipWindow()
            }
        })

        // 申请发言人列表
        sessionViewModel?.layoutListLive?.observe(viewLifecycleOwner, object : Observer<List<MemberTab.MemberItem>?> {
            override fun onChanged(list: List<MemberTab.MemberItem>?) {
                if (list == null) {
                    return
                }
                // With the flag false, the first list, which may be the value LiveData redelivers
                // on observe, is skipped and the flag turns on.
                if (!applyTipRightShow) {
                    applyTipRightShow = true
                    return
                }
                var content = ""
                if (!list.isEmpty()) {
                    // One applicant gives "name + apply text". For three, it gives the first name,
                    // the wait text, the count 3 and the several-applicants text.
                    content = if (list.size == 1) {
                        list[0].member?.userName.toString() + " " + resources.getString(R.string.av_apply_talk)
                    } else {
                        list[0].member?.userName.toString() + " " + resources.getString(R.string.av_apply_wait_text) + " " + list.size + " " + resources.getString(R.string.av_apply_talk_several)
                    }
                }
                // An empty list, or a fragment that is not visible, hides the banner instead of
                // showing it.
                if (!isVisible() || TextUtils.isEmpty(content)) {
                    val taurusApplyTalkActionView: TaurusApplyTalkActionView = requireView().findViewById(R.id.action_view_apply_talk)
                    taurusApplyTalkActionView.setVisibility(View.GONE)
                    return
                }
                val taurusApplyTalkActionView: TaurusApplyTalkActionView = requireView().findViewById(R.id.action_view_apply_talk)
                taurusApplyTalkActionView.showAction(content, object : TaurusApplyTalkActionView.ActionListener {
                    // Confirming leaves this screen by popping the back stack, then publishes a
                    // new speaking count to the shared view model.
                    override fun onConfirm() {
                        MeetingLogger.logInfo(TAG, "taurusApplyTalkActionView.showAction onAction")
                        fragmentManager?.popBackStack()
                        sessionViewModel?.speakingCountLive?.value = 4
                    }

                    override fun onClose() {
                        MeetingLogger.logInfo(TAG, "taurusApplyTalkActionView.showAction onCancel")
                    }

                })

            }
        })

        // 主持人变更
        operateViewModel?.hostStatus?.observe(viewLifecycleOwner, object : Observer<String?> {
            // The new-host branch unmutes the user's own audio when either the session's
            // videoMuted flag (held in isVideoOpen) or its joined flag is set. notifyAudioChanged
            // runs for every status, null included.
            override fun onChanged(status: String?) {
                val isVideoOpen = MeetingSessionManager.getCurrentSession()?.videoMuted ?: false
                val isJoined = MeetingSessionManager.getCurrentSession()?.joined ?: false
                if (status == "me_is_new_host") {
                    // 新主持人
                    if (isVideoOpen || isJoined) {
                        sessionViewModel?.switchMyAudioMuteState(false)
                    }
                } else if (status == "me_is_old_host") {
                    // For a former host who has joined, the applicant list is cleared. If either
                    // flag is set, the mute-all value is turned off when the publisher is missing
                    // or has audio off; otherwise the user's own audio is muted.
                    if (isJoined) {
                        // 转变为参会者，清空申请发言人列表
                        sessionViewModel?.layoutListLive?.setValue(emptyList())
                    }
                    if (isVideoOpen || isJoined) {
                        val perName = sessionViewModel?.getPublisherParticipant()
                        if (perName == null || !perName.isAudioOn) {
                            // 转变为参会者，关闭全体静音
                            if (sessionViewModel != null) {
                                sessionViewModel!!.hostMuteLive?.value = false
                            }
                        } else {
                            if (sessionViewModel != null) {
                                sessionViewModel!!.switchMyAudioMuteState(true)
                            }
                        }
                    }
                }
                if (sessionViewModel != null) {
                    sessionViewModel!!.notifyAudioChanged()
                }
            }
        })

        // 切换音频设备
        val audioBtn: IconFontImageView = requireView().findViewById(R.id.audioSourceBtn)
        // Toggles the speaker from the current route: SPEAKER_PHONE calls enableSpeaker(false),
        // while EARPIECE, a headset, Bluetooth or a null value calls enableSpeaker(true).
        audioBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val audioDeviceType: AudioDeviceType? = sessionViewModel?.audioDeviceLive?.value
                val speaker = audioDeviceType == AudioDeviceType.SPEAKER_PHONE
                MeetingSessionManager.getMeetingManager()?.deviceManager?.enableSpeaker(!speaker)
            }
        })

        // 点击音频静音和解除静音
        val tvAudio: AvToggleMenu = requireView().findViewById(R.id.tvAudio)
        // The checks run in a fixed order. A null view model or the publisher toggles from
        // isBtnEnable, then speaking toggles the same way, then joined, then videoMuted, and
        // anything else falls through to the plain toggle at the end. A speaking user who has also
        // joined therefore never reaches the apply path.
        tvAudio.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (sessionViewModel == null || sessionViewModel!!.isPublisherSelf()) {
                    if (sessionViewModel != null) {
                        sessionViewModel!!.switchMyAudioMuteState(requireView().findViewById<AvToggleMenu>(
                            R.id.tvAudio).isBtnEnable, true)
                    }
                    return
                }

                if (sessionViewModel != null && sessionViewModel!!.meetingState != null && sessionViewModel!!.meetingState.speaking) {
                    if (sessionViewModel != null) {
                        sessionViewModel!!.switchMyAudioMuteState(requireView().findViewById<AvToggleMenu>(
                            R.id.tvAudio).isBtnEnable, true)
                    }
                    return
                } else if (sessionViewModel != null && sessionViewModel!!.meetingState != null && sessionViewModel!!.meetingState.joined) {
                    // When joined and mute-all is on, the user is muted with the second flag
                    // false. Otherwise the user is sent through the apply-to-talk flow.
                    val muteAll: Boolean? = sessionViewModel!!.hostMuteLive?.value
                    if (muteAll == true) {
                        sessionViewModel!!.switchMyAudioMuteState(true, false)
                        return
                    }
                    MeetingHelper.applyTalk(activity, sessionViewModel)
                    return
                } else if (sessionViewModel != null && sessionViewModel!!.meetingState != null && sessionViewModel!!.meetingState.videoMuted) {
                    val muteAll: Boolean? = sessionViewModel!!.hostMuteLive?.value
                    if (muteAll == true) {
                        // 全体静音
                        sessionViewModel!!.switchMyAudioMuteState(true, false)
                        return
                    }

                    // In the videoMuted state with mute-all off, the user only sees a centered
                    // toast and the mute state is not changed.
                    MeetingHelper.showCenteredToast(TaurusManager.getApplication().getString(R.string.avmeeting_tip_start_all_no_talk))
                    return
                }

                if (sessionViewModel != null) {
                    sessionViewModel!!.switchMyAudioMuteState(requireView().findViewById<AvToggleMenu>(
                        R.id.tvAudio).isBtnEnable, true)
                }
            }
        })

        // 开启摄像头
        val videoBtn: AvToggleMenu = requireView().findViewById(R.id.tvVideo)
        videoBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Does nothing without a pinned participant. Otherwise it marks video enabled in
                // the shared view model and rebinds the view.
                if (participant == null) { return}
                sessionViewModel?.videoEnabledLive?.value = true
                bindParticipantView(participant!!)
            }
        })

        // Binds the view once right away, before the sorted list observer delivers its first
        // value.
        participant?.let { bindParticipantView(it) }

        // Each entry whose uuid matches the pinned one is bound in turn. An empty list, or one
        // without a match, removes the fragment.
        sessionViewModel?.sortedParticipantsLive?.observe(viewLifecycleOwner, object : Observer<List<Participant>?> {
            override fun onChanged(list: List<Participant>?) {
                list?.let{
                    if (participant != null) {
                        var found = false
                        for (curr: Participant in list) {
                            if (curr.uuid.equals(participant!!.uuid)) {
                                found = true
                                bindParticipantView(curr)
                            }
                        }
                        if (!found) {
                            removeSelf()
                        }
                    }
                }
            }
        })
    }

    /**
     * Removal only happens when the fragment is hosted as a child fragment; otherwise it returns.
     * commitAllowingStateLoss lets the removal go ahead after the state has been saved, and any
     * exception is only logged.
     */
    private fun removeSelf() {
        try {
            MeetingLogger.logVerbose(TAG, "removeSelf")
            val parentFragment = parentFragment
            if (null == parentFragment) {
                return
            }
            val manager = parentFragment.childFragmentManager

            manager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        } catch (e: Exception) {
            MeetingLogger.logVerbose(TAG, "removeSelf", e)
        }
    }

    /**
     * Nothing happens while the fragment is hidden or when the user is the publisher. The popup is
     * anchored on tvAudio and shown only when the user is unmuted, has joined, and the apply tip
     * flag is set. The flag is cleared first, so the next call dismisses the popup instead of
     * showing it again.
     */
    private fun updateTipWindow() {
        if (!isVisible) {
            return
        }
        if (sessionViewModel != null && !sessionViewModel!!.isPublisherSelf()) {
            val muted: Boolean? = sessionViewModel!!.hostMuteLive?.value
            if (muted == false && sessionViewModel != null && sessionViewModel!!.meetingState != null && sessionViewModel!!.meetingState.joined && MeetingHelper.isApplyTalkTipShown()) {
                MeetingHelper.setApplyTalkTipShown(false)
                val root: RelativeLayout = requireView().findViewById(R.id.rl_screen_horizontal_root)
                tipWindow = ApplyTipPopups.showApplyTipPopup(activity, root.findViewById(R.id.tvAudio), root as ViewGroup)
                return
            }
            if (tipWindow != null) {
                tipWindow!!.dismiss()
            }
        }
    }

    /**
     * Dismisses the tip because the layout, and with it the anchor's position, changes with the
     * configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (this.tipWindow != null) {
            tipWindow!!.dismiss()
        }
    }

    /**
     * While tracking, the video button is forced on to match the video observer, which ignores
     * video-off values during tracking. The shared cameraEnabled flag is then set.
     */
    override fun onResume() {
        super.onResume()
        if (MeetingTracker.isTracking()) {
            requireView().findViewById<AvToggleMenu>(R.id.tvVideo).updateState(true)
        }
        MeetingLogger.logDebug(TAG, "onResume")
        if (operateViewModel != null) {
            operateViewModel!!.cameraEnabled.value = true
        }
    }

    /**
     * Raises the shared loading flag each time the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        MeetingLogger.logDebug(TAG, "onPause")
        if (operateViewModel != null) {
            operateViewModel!!.loadingFlag.value = true
        }
    }

    /**
     * Releases the participant bound to the video surface and sets audio enabled back to true in
     * the shared view model.
     */
    override fun onDestroy() {
        super.onDestroy()
        MeetingLogger.logDebug(TAG, "onDestroy $screenAreaVideo")
        screenAreaVideo.releaseBoundParticipant()
        if (sessionViewModel != null) {
            sessionViewModel!!.audioEnabledLive?.value = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // screenAreaVideo has to be assigned before bindViews, because bindViews can call
        // bindParticipantView, which uses it.
        screenAreaVideo = view.findViewById(R.id.screenAreaVideo) as ParticipantVideoView
        bindViews(view)
        TalkingSpeakerRegistry.addCallback(speakTipListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the callback here pairs with adding it in onViewCreated. The callbacks use
        // view?., so a call that still arrives after the view is gone does nothing.
        TalkingSpeakerRegistry.removeCallback(speakTipListener)
    }

    /**
     * A single instance is kept so that addCallback and removeCallback get the same object.
     */
    private val speakTipListener = SpeakTipListener()

    private inner class SpeakTipListener : TalkingSpeakerRegistry.TalkingChangeCallback {
        override fun onSpeakersChanged(names: String) {
            val speakTipView: SpeakTipView? = view?.findViewById(R.id.speakTipView)
            speakTipView?.let {
                it.showTalkingInfo(names)
            }
        }

        override fun onAllStopped() {
            val speakTipView: SpeakTipView? = view?.findViewById(R.id.speakTipView)
            speakTipView?.let {
                it.showNoTalk()
            }
        }
    }

    /**
     * The checks read the stored field, while the parameter is what gets attached to the surface.
     * In either branch the surface is released and rebound only when isParticipantChanged reports
     * a different participant, and a null EGL base stops after the visibility switch.
     */
    private fun bindParticipantView(participant: Participant) {
        if (this.participant == null) {
            return
        }
        // The publisher gets a fixed label; anyone else gets resolveName with the current context.
        val displayName = if (this.participant!!.isPublisher) getString(R.string.meeting_participant_publisher) else this.participant!!.resolveName(context)
        // && binds tighter than ||, so the avatar shows when video is off, or when the network is
        // poor and the participant is not the publisher. For example, video on with a poor network
        // shows the avatar for a non-publisher and the video for the publisher.
        if (!this.participant!!.isVideoOn || MeetingVideoChecker.checkPoorNetwork(this.participant!!) && !this.participant!!.isPublisher) {
            // 无视频或网络差且非发布者时显示头像
            val avatarView : TaurusAvatarImageView = requireView().findViewById(R.id.videoOffAvatar)
            AvatarBinder.bindAvatar(avatarView, this.participant!!)
            // 根据摄像头状态设置提示文本
            if (MeetingVideoChecker.isCameraOpen(this.participant!!)) {
                val videoOffDesc : TextView = requireView().findViewById(R.id.videoOffDesc)
                videoOffDesc.text = getString(R.string.meeting_video_off_with_user, displayName)
            } else {
                val videoOffDesc : TextView = requireView().findViewById(R.id.videoOffDesc)
                videoOffDesc.text = displayName
            }
            val videoOffPlaceholder : RelativeLayout = requireView().findViewById(R.id.videoOffPlaceholder)
            videoOffPlaceholder.visibility =View.VISIBLE
            screenAreaVideo.visibility = View.INVISIBLE
            val egl = this.eglBase ?: return
            if (screenAreaVideo.isParticipantChanged(participant)) {
                screenAreaVideo.releaseBoundParticipant()
                screenAreaVideo.bindParticipantForceFit(participant, egl)
            }
        } else {
            // 有视频且网络正常时显示视频画面
            val videoOffPlaceholder : RelativeLayout = requireView().findViewById(R.id.videoOffPlaceholder)
            videoOffPlaceholder.visibility = View.INVISIBLE
            screenAreaVideo.visibility = View.VISIBLE
            val egl = this.eglBase ?: return
            if (screenAreaVideo.isParticipantChanged(participant)) {
                screenAreaVideo.releaseBoundParticipant()
                screenAreaVideo.bindParticipantForceFit(participant, egl)
            }
        }
    }

    /**
     * Pops the back stack and returns true, which tells the caller the back press was handled.
     */
    override fun onBackPressed(): Boolean = run {
        MeetingLogger.logDebug(TAG, "onBackPressed")
        fragmentManager?.popBackStack()
        true
    }

}
