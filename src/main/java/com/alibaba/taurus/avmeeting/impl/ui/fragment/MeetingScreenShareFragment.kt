/*
 * Shows another participant's shared screen during a meeting, with a presenter thumbnail, the call
 * controls and the hints about who is asking to talk. onCreate reads the join config and a flag
 * from the arguments, takes the EGL base and meeting manager from the session holder, and takes
 * both participants from the activity-scoped MeetingSessionViewModel. onViewCreated must assign
 * the two lateinit video views before initViews runs, because initViews hides or shows the
 * presenter and binds both participants right away. Every LiveData observer is tied to
 * viewLifecycleOwner. The speaker callback is added in onViewCreated and removed in onDestroyView,
 * where the bound video is also released.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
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
import com.alibaba.taurus.avmeeting.impl.message.ScreenShareStateMessage
import com.alibaba.taurus.avmeeting.impl.ui.widget.AvToggleMenu
import com.alibaba.taurus.avmeeting.impl.ui.widget.ParticipantShowView
import com.alibaba.taurus.avmeeting.impl.ui.widget.ParticipantVideoView
import com.alibaba.taurus.avmeeting.impl.ui.widget.SpeakTipView
import com.alibaba.taurus.avmeeting.impl.ui.widget.notification.TaurusApplyTalkActionView
import com.alibaba.taurus.avmeeting.impl.viewmodel.MeetingOperateViewModel
import com.alibaba.taurus.uikit.widget.ZoomFrameLayout
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.render.AMSDKEglBase

import taurus.ActivityUtils
import taurus.R
import taurus.ApplyTipPopups
import taurus.DensityUtil
import taurus.MeetingDialogs
import taurus.MeetingHelper
import taurus.MeetingLogger
import taurus.MeetingSessionManager
import taurus.MeetingTracker
import taurus.MemberTab
import taurus.CollectionUtils8
import taurus.TalkingSpeakerRegistry
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.TipPopup
import taurus.applyTalk

class MeetingScreenShareFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated and shows the screen stream of shareParticipant; it has to be set
     * before initViews or any bind call uses it.
     */
    lateinit var screenAreaVideo: ParticipantVideoView
    /**
     * Assigned in onViewCreated and shows memberParticipant; applyScreenVisible hides and shows
     * it.
     */
    lateinit var screenPresenter: ParticipantShowView
    /**
     * Comes from the activity's ViewModelProviders, so it holds state shared with other fragments
     * of the same activity; it stays null if the lookup throws in onCreate, and each use here is
     * null-guarded.
     */
    var sessionViewModel: MeetingSessionViewModel? = null
        private set
    private var operateViewModel: MeetingOperateViewModel? = null
    /**
     * Taken from screenShareItem.screenShareParticipant; the participant list observer matches it
     * by uuid and binds it to screenAreaVideo.
     */
    var shareParticipant: Participant? = null
        private set
    /**
     * Taken from screenShareItem.participant; its name fills the title, and it is bound to
     * screenPresenter.
     */
    var memberParticipant: Participant? = null
        private set
    /**
     * Comes from the session holder for this meeting code; when it is null, both bind methods do
     * nothing, so no video is rendered.
     */
    private var eglBase: AMSDKEglBase? = null
    private var meetingManager: AMSDKMeetingManager? = null
    private var tipPopup: TipPopup? = null
    /**
     * 顶部与底部栏当前是否已隐藏（为 true 时点击画面重新显示）。
     */
    var isBottomVisible = false
    /**
     * When false, the first non-null layout list is skipped and the flag is set back to true, so
     * only later lists can show the talk-request banner.
     */
    private var applyTipRightShow = true
    val TAG = "MeetingScreenShareFragment"

    /** 发言人变化时更新发言提示。 */
    private val talkListener = object : TalkingSpeakerRegistry.TalkingChangeCallback {
        // The view lookups are null-safe, so a callback that arrives with no view does nothing.
        override fun onSpeakersChanged(content: String) {
            view?.findViewById<SpeakTipView?>(R.id.speakTipView)?.showTalkingInfo(content)
        }
        override fun onAllStopped() {
            view?.findViewById<SpeakTipView?>(R.id.speakTipView)?.showNoTalk()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives a null config, and getSessionHolder then gets a null meeting
        // code.
        val joinMeetingConfig = arguments?.getSerializable("JOIN_MEETING_CONFIG") as AliMeetingJoinConfig?
        applyTipRightShow = arguments?.getBoolean("isHorizontalApplyTipRightShow") == true
        val holder = MeetingSessionManager.getSessionHolder(joinMeetingConfig?.meetingCode)
        eglBase = holder?.eglBase
        meetingManager = holder?.meetingManager
        // If either view model lookup throws, the error is only logged, and the fragment runs on
        // with null view models.
        try {
            sessionViewModel = ViewModelProviders.of(requireActivity()).get(
                MeetingSessionViewModel::class.java
            )
            operateViewModel = ViewModelProviders.of(requireActivity()).get(
                MeetingOperateViewModel::class.java
            )
        } catch (e: Exception) {
            MeetingLogger.logVerbose("MeetingLoadingFragment", "onCreate", e)
        }
        // Both participants are read once here, so a later change to screenShareItem does not
        // reach this fragment.
        memberParticipant = sessionViewModel?.screenShareItem?.participant
        shareParticipant = sessionViewModel?.screenShareItem?.screenShareParticipant
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_meeting_screen_share,
            container,
            false
        )
    }

    private fun initViews(rootView: View) {
        // Leaves through popFragment, so a horizontal single-screen fragment under this one is
        // popped as well.
        rootView.findViewById<View>(R.id.imgBackScreenHandle).setOnClickListener { popFragment() }
        rootView.findViewById<TextView>(R.id.titleInfo).text =
                TaurusManager.getApplication()
                        .getString(
                                R.string.avmeeting_tip_share_screen,
                                memberParticipant?.name
                        )
        // Seeds the audio button from the current mute value; the hostMuteLive observer below
        // keeps it updated after that.
        rootView.findViewById<AvToggleMenu>(R.id.tvAudio).isActivated =
                sessionViewModel?.hostMuteLive?.getValue() == true
        rootView.findViewById<AvToggleMenu>(R.id.tvVideo)
                .updateState(sessionViewModel?.hostVideoLive?.getValue() == true)
        rootView.findViewById<ImageView>(R.id.imgHangUp).setOnClickListener {
            MeetingDialogs.showLeaveOptionsSheet(activity, sessionViewModel)
        }
        rootView.findViewById<ZoomFrameLayout>(R.id.zoomView)
                .setOnClickEvent(object : ZoomFrameLayout.ClickEventListener {
                    override fun onClick(view: View?) {
                        // Toggles the bars on each tap: isBottomVisible starts false, so the first
                        // tap hides all three bars and sets it true, and the second tap shows them
                        // again and sets it false.
                        if (isBottomVisible) {
                            requireView().findViewById<LinearLayout>(R.id.bottomTabContainer).visibility =
                                View.VISIBLE
                            requireView().findViewById<RelativeLayout>(R.id.top_show_area)
                                .visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.bottom_view).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.bottomTabContainer).visibility =
                                View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.top_show_area)
                                .visibility = View.GONE
                            requireView().findViewById<View>(R.id.bottom_view).visibility =
                                View.GONE
                        }
                        isBottomVisible = !isBottomVisible
                    }
                })

        rootView.findViewById<IconFontImageView>(R.id.visibleControl)
                .setOnClickListener { applyScreenVisible(true) }

        // Restores the presenter visibility that MeetingSessionManager.memberListEnabled kept from
        // the last choice, so the choice lasts across screens.
        applyScreenVisible(MeetingSessionManager.memberListEnabled)

        // Despite its name, this built view is the eye-close icon in the presenter's end menu;
        // tapping it hides the presenter and shows the visibleControl icon that brings it back.
        val btnLandscape = IconFontImageView(context)
        btnLandscape.setIconFont(
                TaurusManager.getApplication().getString(R.string.taurus_icon_eye_close)
        )
        btnLandscape.setIconFontColor(
                TaurusManager.getApplication().getResources().getColor(R.color.taurusColorWhite)
        )
        btnLandscape.setPadding(
                DensityUtil.dpToPx(TaurusManager.getApplication(), 2f),
                0,
                DensityUtil.dpToPx(TaurusManager.getApplication(), 2f),
                0
        )
        btnLandscape.setOnClickListener {
            applyScreenVisible(
                    false
            )
        }
        rootView.findViewById<ImageView>(R.id.btnLandscape).setOnClickListener {
            // 如果当前处于横屏状态.恢复竖屏
            if (activity != null && activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                // 否则设置为横屏
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        screenPresenter.addEndMenuView(
                btnLandscape,
                ActivityUtils.dpToPx(TaurusManager.getApplication(), 24f),
                ActivityUtils.dpToPx(TaurusManager.getApplication(), 24f)
        )

        // Null values are ignored; a real change refreshes the audio button and then may show or
        // dismiss the apply-talk tip.
        sessionViewModel?.hostMuteLive?.observe(viewLifecycleOwner, Observer { isMute ->
            if (null == isMute) {
                return@Observer
            }
            val muteChangeTip =
                    sessionViewModel?.let { it.meetingState?.joined == true && !it.isPublisherSelf() } ?: false
            requireView().findViewById<AvToggleMenu>(R.id.tvAudio)
                    .updateState(isMute, muteChangeTip)
            showScreenTip()
        })

        sessionViewModel?.hostVideoLive?.observe(viewLifecycleOwner, Observer { isOpen ->
            if (null == isOpen) {
                return@Observer
            }
            // While MeetingTracker is enabled, a closed-video update is dropped, so the button
            // keeps its state; onResume forces it to true in that case.
            if (!isOpen && MeetingTracker.isEnabled()) {
                return@Observer
            }
            requireView().findViewById<AvToggleMenu>(R.id.tvVideo).updateState(isOpen)
        })

        sessionViewModel?.durationLiveData?.observe(viewLifecycleOwner, Observer<String?> { name ->
            requireView().findViewById<TextView>(R.id.timeInfo).text = name
        })

        // 监听音频设备，切换音频来源按钮图标
        sessionViewModel?.audioDeviceLive?.observe(viewLifecycleOwner, Observer { deviceType ->
            if (deviceType != null) {
                // Each known device type picks a matching icon font; other types keep the current
                // icon.
                when (deviceType) {
                    AudioDeviceType.SPEAKER_PHONE -> requireView().findViewById<IconFontImageView>(R.id.audioSourceBtn)
                        .setIconFont(getText(R.string.taurus_icon_speakeron_line).toString())
                    AudioDeviceType.BLUETOOTH -> requireView().findViewById<IconFontImageView>(R.id.audioSourceBtn)
                        .setIconFont(getText(R.string.taurus_icon_bluetooth_line).toString())
                    AudioDeviceType.EARPIECE -> requireView().findViewById<IconFontImageView>(R.id.audioSourceBtn)
                        .setIconFont(getText(R.string.taurus_icon_ear_line).toString())
                    AudioDeviceType.WIRED_HEADSET -> requireView().findViewById<IconFontImageView>(R.id.audioSourceBtn)
                        .setIconFont(getText(R.string.taurus_icon_earphone_line).toString())
                    else -> {}
                }
            }
        })

        // Any non-null share-closed value means the shown share ended, so this screen closes.
        sessionViewModel?.shareClosedLive?.observe(viewLifecycleOwner, Observer { participant ->
            if (participant != null) {
                MeetingLogger.logDebug(TAG, "screenCloseShareParticipant")
                popFragment()
            }
        })

        // Works only when the list and both participants are known; it rebinds whichever entries
        // share their uuids.
        sessionViewModel?.sortedParticipantsLive?.observe(
            viewLifecycleOwner,
            Observer { participants ->
                if (null == participants || null == shareParticipant || null == memberParticipant) {
                    return@Observer
                }
                for (tmp in participants) {
                    // When one entry matches both uuids, it is bound only as the share participant
                    // because this branch is tested first.
                    if (tmp.uuid == shareParticipant!!.uuid) {
                        MeetingLogger.logVerbose(TAG, "render screenShareParticipant " + tmp.uuid + "," + tmp.name)
                        bindShareParticipant(tmp)
                    } else if (tmp.uuid == memberParticipant!!.uuid) {
                        MeetingLogger.logVerbose(TAG, "render memberParticipant " + tmp.uuid + "," + tmp.name)
                        bindMemberParticipant(tmp)
                    }
                }
            }
        )

        // 监听申请发言状态，更新语音按钮状态
        operateViewModel?.needApplyTalk?.observe(
            viewLifecycleOwner,
            Observer<Boolean?> { needApplyTalk ->
                if (null == needApplyTalk) {
                    return@Observer
                }
                // Writes needApplyTalk into the shared meetingState.joined, which showScreenTip
                // and the audio click handler both read later.
                sessionViewModel?.meetingState?.joined = needApplyTalk
                // Unlike the hostMuteLive observer, this one keeps the current mute value and only
                // recomputes whether to show the change tip.
                val muteChangeTip =
                        (needApplyTalk && sessionViewModel != null && !sessionViewModel!!.isPublisherSelf())
                requireView().findViewById<AvToggleMenu>(R.id.tvAudio).updateState(
                    sessionViewModel?.hostMuteLive?.getValue() == true,
                    muteChangeTip
                )
                showScreenTip()
            }
        )

        sessionViewModel?.layoutListLive?.observe(
            viewLifecycleOwner,
            Observer<List<MemberTab.MemberItem>> { layoutList ->
                if (null == layoutList) {
                    return@Observer
                }

                // Uses up the one-time skip set from the arguments, so the first list after
                // creation never shows the banner.
                if (!applyTipRightShow) {
                    applyTipRightShow = true
                    return@Observer
                }

                var applyTip = ""
                if (layoutList.isEmpty()) {
                    applyTip = ""
                } else if (layoutList.size == 1) {
                    // For example, a one-member list whose user is named Li produces "Li "
                    // followed by the av_apply_talk text.
                    applyTip = (layoutList[0].member?.userName
                            + " "
                            + resources.getString(R.string.av_apply_talk))
                } else {
                    // For example, three waiting members produce the first user's name, the wait
                    // text, then " 3 ", then the several-members text.
                    applyTip = (layoutList[0].member?.userName
                            + " "
                            + resources.getString(R.string.av_apply_wait_text)
                            + " "
                            + layoutList.size
                            + " "
                            + resources.getString(R.string.av_apply_talk_several))
                }
                // The banner is shown only while the fragment is visible and the text is not
                // empty; an empty list or a hidden fragment takes the else branch and hides the
                // view.
                if (isVisible && !TextUtils.isEmpty(applyTip)) {
                    requireView().findViewById<TaurusApplyTalkActionView>(R.id.action_view_apply_talk_share)
                            .showAction(
                                    applyTip,
                                    object : TaurusApplyTalkActionView.ActionListener {
                                        override fun onConfirm() {
                                            MeetingLogger.logInfo(
                                                    TAG,
                                                    "taurusApplyTalkActionView.showAction onAction"
                                            )
                                            if (fragmentManager != null) {
                                                // Pops one entry from the back stack before posting
                                                // to speakingCountLive.
                                                fragmentManager!!.popBackStack()
                                            }
                                            sessionViewModel?.speakingCountLive?.setValue(4)
                                        }

                                        override fun onClose() {
                                            MeetingLogger.logInfo(
                                                    TAG,
                                                    "taurusApplyTalkActionView.showAction onCancel"
                                            )
                                        }
                                    }
                            )
                } else {
                    val taurusApplyTalkActionView =
                        view!!.findViewById<TaurusApplyTalkActionView>(
                            R.id.action_view_apply_talk_share
                        )
                    taurusApplyTalkActionView.visibility = View.GONE
                }
            }
        )

        // Reacts to host-role changes; any other status, including null, skips both branches and
        // only calls notifyAudioChanged.
        operateViewModel?.hostStatus?.observe(
            viewLifecycleOwner,
            Observer<String?> { status ->
                val muteChangeTip =
                    MeetingSessionManager.getCurrentSession()?.videoMuted ?: false
                val joined =
                    MeetingSessionManager.getCurrentSession()?.joined ?: false
                // Gaining the host role unmutes the user's audio when the current session is
                // video-muted or joined.
                if (status == "me_is_new_host") {
                    //成为主持人
                    if (muteChangeTip || joined) {
                        sessionViewModel?.switchMyAudioMuteState(false)
                    }
                } else if (status == "me_is_old_host") {
                    // Clearing the layout list makes the layoutListLive observer build an empty
                    // text and hide the talk-request banner, unless that observer is still using
                    // up its one-time skip.
                    if (joined) sessionViewModel?.layoutListLive?.setValue(
                        CollectionUtils8.emptyList()
                    )
                    //失去主持人
                    if (muteChangeTip || joined) {
                        // On losing the host role, a user whose publisher audio is on gets muted;
                        // otherwise only hostMuteLive is set to false.
                        val needMute =
                            sessionViewModel?.getPublisherParticipant()?.isAudioOn() == true
                        if (sessionViewModel != null && needMute) sessionViewModel?.switchMyAudioMuteState(
                            true
                        )
                        else sessionViewModel?.hostMuteLive?.setValue(false)
                    }
                }
                sessionViewModel?.notifyAudioChanged()
            }
        )

        // 音频设备切换按钮点击事件
        requireView().findViewById<IconFontImageView>(R.id.audioSourceBtn).setOnClickListener {
            // Flips the output: when the current device is the speakerphone the speaker is turned
            // off, and from any other device, or from a null value, it is turned on.
            val isSpeaker = sessionViewModel?.audioDeviceLive?.value == AudioDeviceType.SPEAKER_PHONE
            MeetingSessionManager.meetingManager?.deviceManager?.enableSpeaker(!isSpeaker)
        }

        // 语音按钮点击事件（申请发言逻辑）
        requireView().findViewById<AvToggleMenu>(R.id.tvAudio).setOnClickListener {
            // With no view model, or when the user is the publisher, the mic is toggled directly
            // from the button's isBtnEnable state.
            if (sessionViewModel == null || sessionViewModel!!.isPublisherSelf()) {
                // 直接切换自己的麦克风静音状态
                sessionViewModel?.switchMyAudioMuteState(
                    requireView().findViewById<AvToggleMenu>(R.id.tvAudio).isBtnEnable,
                    true
                )
                return@setOnClickListener
            }
            val isSpeaking = sessionViewModel?.meetingState?.speaking == true
            // A user who is already speaking toggles the mic the same way as the publisher does.
            if (isSpeaking) {
                // 正在发言，切换麦克风状态
                sessionViewModel?.switchMyAudioMuteState(
                    requireView().findViewById<AvToggleMenu>(R.id.tvAudio).isBtnEnable,
                    true
                )
            } else {
                // 未发言，申请发言逻辑
                val isJoined = sessionViewModel?.meetingState?.joined == true
                val isVideoMuted = sessionViewModel?.meetingState?.videoMuted == true
                val isHostMuted = sessionViewModel?.hostMuteLive?.value == true
                // When joined but not speaking, an active host mute is cleared through
                // switchMyAudioMuteState, and otherwise a talk request is sent.
                if (isJoined) {
                    // 已加入但未发言，解除禁言
                    if (isHostMuted) {
                        sessionViewModel?.switchMyAudioMuteState(true, false)
                    } else {
                        // 主持人未开启全体不可发言，申请发言
                        MeetingHelper.applyTalk(activity, sessionViewModel)
                    }
                } else if (isVideoMuted) {
                    // When video-muted but not joined, the same host-mute check applies, but with
                    // no host mute a toast is shown instead of a request.
                    if (isHostMuted) {
                        sessionViewModel?.switchMyAudioMuteState(true, false)
                    } else {
                        MeetingHelper.showCenteredToast(
                            TaurusManager.getApplication()
                                .getString(R.string.avmeeting_tip_start_all_no_talk)
                        )
                    }
                } else {
                    // With neither joined nor video-muted set, the click falls back to a plain mic
                    // toggle.
                    sessionViewModel?.switchMyAudioMuteState(
                        requireView().findViewById<AvToggleMenu>(R.id.tvAudio).isBtnEnable,
                        true
                    )
                }
            }
        }

        // 视频按钮点击事件
        requireView().findViewById<AvToggleMenu>(R.id.tvVideo).setOnClickListener {
            // Always posts true, whatever the current video state.
            sessionViewModel?.videoEnabledLive?.setValue(true)
        }

        // Binds both participants at once with the values from onCreate, so video shows before
        // sortedParticipantsLive emits.
        memberParticipant?.let { bindMemberParticipant(it) }
        shareParticipant?.let { bindShareParticipant(it) }
    }

    /**
     * Shows the apply-talk popup at the audio button once, or dismisses an open popup, based on
     * the mute, join and tip-shown flags.
     */
    private fun showScreenTip() {
        // Calls that arrive while the fragment is hidden, and calls for the publisher, leave the
        // popup as it is.
        if (!isVisible) {
            return
        }
        if (sessionViewModel == null || sessionViewModel!!.isPublisherSelf()) {
            return
        }

        // Needs hostMuteLive to be exactly false; a null value counts as muted.
        val isMuteTalk = sessionViewModel?.hostMuteLive?.value == false
        val hasJoined = sessionViewModel?.meetingState?.joined == true
        if (
            isMuteTalk &&
            hasJoined &&
            MeetingHelper.isApplyTalkTipShown()
        ) {
            // Clears the flag before showing, so later calls take the dismiss branch until the
            // flag is set true again.
            MeetingHelper.setApplyTalkTipShown(false)
            tipPopup = ApplyTipPopups.showApplyTipPopup(
                activity,
                requireView().findViewById<RelativeLayout>(R.id.rl_screen_share_root)
                    .findViewById<View>(R.id.tvAudio),
                requireView().findViewById<RelativeLayout>(R.id.rl_screen_share_root)
            )
        } else {
            if (tipPopup != null) {
                tipPopup?.dismiss()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Dismisses the popup so it does not stay attached to a layout that has been rearranged.
        tipPopup?.dismiss()
    }

    private fun popFragment() {
        val fragmentManager: FragmentManager? = fragmentManager
        // When a SingleHorizontalScreenFragment is on the stack, pops back to its entry
        // inclusively, removing it and everything above it; otherwise only the top entry is
        // popped.
        if (fragmentManager?.findFragmentByTag(SingleHorizontalScreenFragment.getTag()) != null
        ) {
            fragmentManager
                    .popBackStack(
                            SingleHorizontalScreenFragment.getTag(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
        } else {
            fragmentManager?.popBackStack()
        }
    }

    /**
     * Keeps MeetingSessionManager.memberListEnabled, the presenter view and the visibleControl
     * icon in step: the icon shows exactly when the presenter is hidden.
     */
    private fun applyScreenVisible(displayScreen: Boolean) {
        if (displayScreen) {
            MeetingSessionManager.memberListEnabled = true
            screenPresenter.visibility = View.VISIBLE

            requireView().findViewById<IconFontImageView>(
                R.id.visibleControl
            ).visibility = View.GONE
        } else {
            MeetingSessionManager.memberListEnabled = false
            screenPresenter.visibility = View.GONE
            requireView().findViewById<IconFontImageView>(
                R.id.visibleControl
            ).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets the video button back to on while MeetingTracker is enabled, because the
        // hostVideoLive observer drops closed updates in that mode.
        if (MeetingTracker.isEnabled())
        {
            requireView().findViewById<AvToggleMenu>(R.id.tvVideo).updateState(true)
        }
        MeetingLogger.logDebug(TAG, "onResume")
        // Every resume sets the camera flag to false and posts a share-active message; onPause
        // posts the matching inactive message.
        operateViewModel?.cameraEnabled?.setValue(false)
        TaurusSdk.postEvent(ScreenShareStateMessage(true))
    }

    override fun onPause() {
        super.onPause()
        MeetingLogger.logDebug(TAG, "onPause")
        // Sets the loading flag to true when the screen stops being in front.
        operateViewModel?.loadingFlag?.setValue(true)
        TaurusSdk.postEvent(ScreenShareStateMessage(false))
    }

    override fun onDestroy() {
        super.onDestroy()
        MeetingLogger.logDebug("TAG ", "onDestroy "+screenAreaVideo+"  "+screenPresenter)
        // Sets audioEnabledLive back to true when the fragment is destroyed.
        sessionViewModel?.audioEnabledLive?.setValue(true)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Both lateinit views are assigned here, before initViews, because initViews reads them.
        screenAreaVideo = view.findViewById(R.id.screenAreaVideo)
        screenPresenter = view.findViewById(R.id.screenPresenter)
        initViews(view)
        // Adds the callback only once the views exist; onDestroyView removes it.
        TalkingSpeakerRegistry.addCallback(talkListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        TalkingSpeakerRegistry.removeCallback(talkListener)
        // Both views are released with the view they belong to; initViews binds the new ones.
        screenAreaVideo.releaseBoundParticipant()
        screenPresenter.releaseBoundParticipant()
    }

    /**
     * Rebinds only when isParticipantChanged reports a different participant, releasing the old
     * binding first; with a null eglBase nothing happens.
     */
    private fun bindShareParticipant(
        participant: Participant
    ) {
        eglBase?.let { base ->
            if (screenAreaVideo.isParticipantChanged(participant))
            {
                screenAreaVideo.releaseBoundParticipant()
                screenAreaVideo.bindParticipant(participant, base, true)
            }
        }
    }

    /**
     * A changed participant gets a full bind; an unchanged one only refreshes its extra info,
     * which avoids binding the video again.
     */
    private fun bindMemberParticipant(
        participant: Participant?
    ) {
        eglBase?.let { base ->
            if (screenPresenter.isParticipantChanged(participant))
                screenPresenter.bindAllProperties(
                    participant!!,
                    base
                )
            else
                screenPresenter.bindExtraInfo(participant!!)
        }
    }

    override fun onBackPressed(): Boolean {
        MeetingLogger.logDebug(TAG, "onBackPressed")
        // Consumes the back press after popping, so the host does not handle it again.
        popFragment()
        return true
    }

    companion object Factory {
        /**
         * The bundle keys must match the ones onCreate reads, or the config and the banner flag
         * fall back to null and false.
         */
        fun newInstance(
            joinConfig: AliMeetingJoinConfig, isApplyTipRightShow: Boolean
        ): MeetingScreenShareFragment {
            val meetingScreenShareFragment = MeetingScreenShareFragment()
            val bundle =
                Bundle()
            bundle.putSerializable(
                "JOIN_MEETING_CONFIG",
                joinConfig
            )
            bundle.putBoolean("isHorizontalApplyTipRightShow", isApplyTipRightShow)
            meetingScreenShareFragment
                .arguments = bundle
            return meetingScreenShareFragment
        }
    }
}
