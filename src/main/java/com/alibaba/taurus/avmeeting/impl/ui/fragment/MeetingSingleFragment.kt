/*
 * Shows one participant full screen, either as live video or as a placeholder with avatar and
 * caption. onCreate reads the join config from the arguments and uses its meeting code to fetch
 * the session holder's EGL base and meeting manager. It also gets the activity-scoped view models.
 * bindViews renders the externally set participant right away. It then follows
 * sortedParticipantsLive and re-renders whenever an entry with the same uuid appears.
 * renderParticipant decides between video and placeholder, and rebinds the video view only when
 * the participant has changed. Teardown releases the video binding, and onDestroy also sets
 * audioEnabledLive back to true.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.alimeeting.uisdk.common.BaseFragment
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView
import com.alibaba.taurus.avmeeting.impl.ui.widget.ParticipantVideoView
import com.alibaba.taurus.avmeeting.impl.viewmodel.MeetingOperateViewModel
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.render.AMSDKEglBase
import taurus.AppResources4.IdRes
import taurus.AppResources4.LayoutRes
import taurus.AppResources4.StringRes
import taurus.AvatarBinder
import taurus.MeetingLogger
import taurus.MeetingSessionManager
import taurus.MeetingVideoChecker

class MeetingSingleFragment : BaseFragment() {

    private var sessionViewModel: MeetingSessionViewModel? = null
    private var operateViewModel: MeetingOperateViewModel? = null
    @Suppress("MemberVisibilityCanPrivate")
    var participant: Participant? = null
    private var eglBase: AMSDKEglBase? = null
    private var meetingManager: AMSDKMeetingManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing config passes a null meeting code to getSessionHolder. If no holder comes
        // back, eglBase and meetingManager stay null, and video binding and the HD request are
        // then skipped.
        val config = arguments?.getSerializable("JOIN_MEETING_CONFIG") as AliMeetingJoinConfig?
        MeetingSessionManager.getSessionHolder(config?.meetingCode).let {
            eglBase = it?.eglBase
            meetingManager = it?.meetingManager
        }
        // If getting the view models fails, the failure is only logged and both stay null. Every
        // later use goes through safe calls.
        try {
            sessionViewModel = ViewModelProviders.of(requireActivity()).get(MeetingSessionViewModel::class.java)
            operateViewModel = ViewModelProviders.of(requireActivity()).get(MeetingOperateViewModel::class.java)
        } catch (e: Exception) {
            MeetingLogger.logVerbose("MeetingLoadingFragment", "onCreate", e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutRes.fragment_meeting_single, container, false)
    }

    private var videoView: ParticipantVideoView? = null

    private fun bindViews(view: View) {
        view.findViewById<View>(IdRes.imgBackScreenHandle).also { it.visibility = View.GONE }

        videoView = view.findViewById<View>(IdRes.participantShowView) as ParticipantVideoView

        // The observer's owner is the fragment, not its view. Removing old observers first keeps
        // only one active when the view is recreated and bindViews runs again.
        sessionViewModel?.sortedParticipantsLive?.removeObservers(this)
        sessionViewModel?.sortedParticipantsLive?.observe(this, object : Observer<List<Participant>> {
            override fun onChanged(t: List<Participant>?) {
                updateParticipants(t)
            }

            fun updateParticipants(newParticipants: List<Participant>?) {
                // Matching is by uuid, so list order does not matter. Each matching entry is
                // re-rendered.
                if (newParticipants != null && participant != null) {
                    for (item in newParticipants) {
                        if (item.uuid == participant!!.uuid) {
                            renderParticipant(item)
                        }
                    }
                }
            }

        })

        // Renders the current participant at once instead of waiting for the next list emission.
        participant?.also { selectedParticipant ->
            renderParticipant(selectedParticipant)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    private fun renderParticipant(participant: Participant) {
        // The publisher always gets the fixed publisher string; anyone else gets resolveName.
        val name = if (participant.isPublisher()) {
            getString(StringRes.meeting_participant_publisher)
        } else {
            participant.resolveName(context)
        }

        // Video is shown only when it is on and either the network is not poor or the participant
        // is the publisher. Example: a remote participant with video on and a poor network gets
        // the placeholder, while the publisher in the same state gets video.
        if (participant.isVideoOn() && (!MeetingVideoChecker.checkPoorNetwork(participant)
            || participant.isPublisher())) {
            requireView().findViewById<RelativeLayout>(IdRes.videoOffPlaceholder)!!.visibility = View.INVISIBLE
            videoView?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<TaurusAvatarImageView>(IdRes.videoOffAvatar)!!.also {
                AvatarBinder.bindAvatar(it, participant)
            }
            // When the camera is open but video is not shown, the caption uses the formatted
            // "video off" string with the name; otherwise it is just the name.
            if (MeetingVideoChecker.isCameraOpen(participant)) {
                requireView().findViewById<TextView>(IdRes.videoOffDesc)!!.setText(getString(StringRes.meeting_video_off_with_user, name))
            } else {
                requireView().findViewById<TextView>(IdRes.videoOffDesc)!!.setText(name)
            }
            requireView().findViewById<RelativeLayout>(IdRes.videoOffPlaceholder)!!.visibility = View.VISIBLE
            videoView?.visibility = View.INVISIBLE
        }

        // Rebinds only when isParticipantChanged says so. It requests HD video for the new client,
        // drops the old binding, then binds with the EGL base. If eglBase is null, the view is
        // left unbound.
        videoView!!.also { videoView->
            if (videoView.isParticipantChanged(participant)) {
                meetingManager?.enableHDVideo(participant.client, true)
                videoView.releaseBoundParticipant()
                eglBase?.also {
                    videoView.bindParticipant(participant, it)
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Pops this screen off the back stack and reports the back press as handled.
        fragmentManager?.popBackStack()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // On destroy, audioEnabledLive is set back to true. The video binding is released both
        // here and in onDestroyView.
        sessionViewModel?.audioEnabledLive?.value = true
        videoView?.releaseBoundParticipant()
    }

    override fun onDestroyView() {
        videoView?.releaseBoundParticipant()
        super.onDestroyView()
    }

    companion object {

        /**
         * Stores the join config under the same key that onCreate reads.
         */
        fun newInstance(joinConfig: AliMeetingJoinConfig) =
            MeetingSingleFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("JOIN_MEETING_CONFIG", joinConfig)
                }
            }
    }

}
