package com.alibaba.alimeeting.avmeeting.ui.fragment

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.alibaba.taurus.avmeeting.impl.member.MemberListComponent
import com.alibaba.taurus.avmeeting.impl.member.MemberListComponentPresenter
import com.alibaba.taurus.avmeeting.impl.ui.fragment.MeetingOperateListFragment
import com.alibaba.taurus.avmeeting.impl.ui.fragment.MeetingScreenShareFragment
import com.alibaba.taurus.avmeeting.impl.viewmodel.MeetingOperateViewModel
import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.alimeeting.uisdk.model.Participant
import com.obravex.meeting.api.member.AMSDKClientType
import taurus.MeetingDialogs
import taurus.MeetingRequest
import taurus.MeetingSdk
import taurus.R
import taurus.ScreenShareManager

/**
 * The meeting screen of the session activity: starts the join on first creation, shows the
 * meeting's name, duration, head count and main speaker, and lets the user switch their own
 * microphone and camera, share the screen, or leave (a host may end the meeting for everyone).
 * The activity owns the view model, so the meeting lives on across this fragment's re-creation.
 */
class MeetingSessionFragment : Fragment() {

    lateinit var meetingSessionViewModel: MeetingSessionViewModel
        private set

    private var memberList: MemberListComponent? = null
    private var audioOn = false
    private var videoOn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        meetingSessionViewModel = ViewModelProviders.of(requireActivity()).get(MeetingSessionViewModel::class.java)
        if (savedInstanceState == null) {
            val session = meetingSessionViewModel.meetingSessionHolder
            if (session.getJoinConfig().preJoin) {
                // The page before pre-joined the meeting (signalling only, its media held back):
                // here the join goes on with its media, not as a second join the SDK refuses.
                meetingSessionViewModel.rebindCallBacks()
                session.updatePreJoinConfig()
                session.getJoinConfig().preJoin = false
            } else {
                meetingSessionViewModel.joinMeeting()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_meeting_session, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.meeting_session_title)
        val duration = view.findViewById<TextView>(R.id.meeting_session_duration)
        val count = view.findViewById<TextView>(R.id.meeting_session_count)
        val speaker = view.findViewById<TextView>(R.id.meeting_session_speaker)
        val mic = view.findViewById<Button>(R.id.meeting_session_mic)
        val camera = view.findViewById<Button>(R.id.meeting_session_camera)
        val share = view.findViewById<Button>(R.id.meeting_session_share)
        val leave = view.findViewById<Button>(R.id.meeting_session_leave)
        val more = view.findViewById<Button>(R.id.meeting_session_more)
        val invite = view.findViewById<Button>(R.id.meeting_session_invite)

        val model = meetingSessionViewModel
        title.text = arguments?.getSerializable(KEY_JOIN_CONFIG)?.let { (it as? AliMeetingJoinConfig)?.meetingName }
        speaker.setText(R.string.meeting_session_joining)
        updateMic(mic)
        updateCamera(camera)

        model.meetingNameLiveData.observe(this, Observer { name ->
            if (!name.isNullOrEmpty()) {
                title.text = name
            }
        })
        model.durationLiveData.observe(this, Observer { duration.text = it })
        // The head count is the people in the meeting: a shared screen comes as a client of its
        // own and is not counted. (countLive holds the participant pages' count.) The sorted list
        // is the one the participant list's rows take their participants from; it follows
        // participantsLive only while observed.
        model.sortedParticipantsLive.observe(this, Observer { list: List<Participant>? ->
            count.text = if (list == null) "" else getString(R.string.meeting_session_count,
                list.count { it.getClientType() != AMSDKClientType.TYPE_SCREEN_SHARE })
        })
        // The participant list (joined and not joined tabs), loaded by the meeting's code and fed
        // by the session's member list as it refreshes.
        memberList = MemberListComponent(this, model,
            ViewModelProviders.of(requireActivity()).get(MeetingOperateViewModel::class.java), 0).also {
            view.findViewById<ViewGroup>(R.id.meeting_session_members).addView(it.view.view)
            it.onComponentMounted(requireActivity(), Bundle().apply {
                putString(MemberListComponentPresenter.KEY_MEETING_CODE, model.joinConfig.meetingCode)
            })
        }
        // Each member list the session fetches builds its members, which starts a call timer for
        // each member still ringing: its running out refreshes the lists.
        model.memberListLive.observe(this, Observer { if (it?.members != null) model.buildMemberItems(it.members, true, it.serverTime) })
        model.mainSpeakerLive.observe(this, Observer { p: Participant? ->
            if (p != null) {
                speaker.text = p.getDisplayName(context)
            }
        })
        model.hostMuteLive.observe(this, Observer { on ->
            audioOn = on == true
            updateMic(mic)
        })
        model.hostVideoLive.observe(this, Observer { on ->
            videoOn = on == true
            updateCamera(camera)
        })
        // A meeting that ended or failed is left as the leave button leaves it, so the session
        // manager no longer counts this device as joining or in a meeting.
        model.finishCodeLiveData.observe(this, Observer { if (it != null) { model.leaveMeeting(); activity?.finish() } })
        model.errorLiveData.observe(this, Observer { if (it != null) { model.leaveMeeting(); activity?.finish() } })

        // Each switch asks for the opposite of the current state: a live microphone or camera is
        // turned off, an off one turned on.
        mic.setOnClickListener { model.switchMyAudioMuteState(audioOn, true) }
        camera.setOnClickListener { model.switchMyVideoMuteState(videoOn, true) }
        // The loudspeaker on or off and the camera in use (front or back), through the device manager.
        view.findViewById<View>(R.id.meeting_session_speakerphone).setOnClickListener(SpeakerToggleListener)
        view.findViewById<View>(R.id.meeting_session_switch_camera).setOnClickListener(CameraSwitchListener)
        // Share asks first (the tip, or stopping one's own share), then for the screen capture.
        share.setOnClickListener(ActionClickListener(this))
        model.screenSharingLive.observe(this, Observer { sharing ->
            share.setText(if (sharing == true) R.string.meeting_session_stop_share else R.string.meeting_session_share)
        })
        // More: the meeting's operations sheet (its settings, live and recording), on the
        // activity's view models.
        more.setOnClickListener { MeetingOperateListFragment().show(childFragmentManager, "MeetingOperateListFragment") }
        // Invite: the member picker of the meeting's invite handler (MeetingSdk.uiListener), of the
        // group's members for a group's meeting, the meeting's listed members kept out of it; the
        // lists refresh once the picked are invited.
        invite.setOnClickListener {
            val config = model.joinConfig
            val listed = model.memberListLive.value?.members?.map { it.userId } ?: emptyList()
            MeetingSdk.uiListener?.showMeetingView(invite, requireActivity(), MeetingRequest(config.userId.orEmpty(),
                config.meetingCode.orEmpty(), config.meetingType.orEmpty(), listed, config.conversationId)) { model.refreshLists() }
        }
        // A meeting started in a group (member list mode 3) opens the group's picker on the page's
        // first opening, once: the mode is cleared as returning to the meeting clears it.
        if (savedInstanceState == null && model.joinConfig.openMemberList == 3 && !model.joinConfig.conversationId.isNullOrEmpty()) {
            model.joinConfig.setOpenMemberList(0)
            invite.performClick()
        }
        // Leave offers what the meeting's other screens offer: leave, and for the host, end for
        // everyone; the page closes once the meeting is being left.
        leave.setOnClickListener { MeetingDialogs.showLeaveOptionsSheet(activity, model) }
        model.leavingLive.observe(this, Observer { if (it == true) activity?.finish() })
        // Another member's share (the session's screenShareItem, as it starts) opens the page of
        // the shared screen over this one, once; the page closes when the share ends or by its back.
        model.screenShareItemLive.observe(this, Observer { item ->
            if (item != null && item === model.screenShareItem && requireFragmentManager().findFragmentByTag(SHARED_SCREEN) == null) {
                requireFragmentManager().beginTransaction().add(R.id.fragment_container,
                    MeetingScreenShareFragment.newInstance(model.joinConfig, true), SHARED_SCREEN).addToBackStack(null).commitAllowingStateLoss()
            }
        })
    }

    override fun onDestroyView() {
        memberList?.onComponentUnMounted(activity)
        memberList = null
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The screen capture the share asked for (ScreenShareManager.requestScreenCapture), granted.
        if (requestCode == REQUEST_SCREEN_CAPTURE && resultCode == Activity.RESULT_OK && data != null) {
            ScreenShareManager.startShareScreen(activity, resultCode, data)
        }
    }

    private fun updateMic(button: Button) {
        button.setText(if (audioOn) R.string.meeting_session_mute else R.string.meeting_session_unmute)
    }

    private fun updateCamera(button: Button) {
        button.setText(if (videoOn) R.string.meeting_session_camera_off else R.string.meeting_session_camera_on)
    }

    companion object {
        private const val KEY_JOIN_CONFIG = "JOIN_MEETING_CONFIG"
        private const val REQUEST_SCREEN_CAPTURE = 0x1010
        private const val SHARED_SCREEN = "MeetingScreenShareFragment"

        fun newInstance(joinConfig: AliMeetingJoinConfig): MeetingSessionFragment {
            return MeetingSessionFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_JOIN_CONFIG, joinConfig)
                }
            }
        }
    }
}
