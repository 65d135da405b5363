/*
 * Shows one pinned meeting participant enlarged, either as live video or as an avatar placeholder,
 * and removes itself when that participant leaves the list or a screen share starts. onCreate
 * reads the join config from the arguments, takes the EGL base and meeting manager from the
 * session holder for that meeting code, fetches the activity-scoped view models and captures the
 * pinned participant. onViewCreated then calls bindViews, which wires the buttons, observes the
 * sorted participant list to re-render or remove the view, and registers the screen-share
 * listener. onDestroyView undoes the observer, the video binding and the listener registration.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView
import com.alibaba.taurus.avmeeting.impl.message.ScreenShareStateMessage
import com.alibaba.taurus.avmeeting.impl.ui.widget.ParticipantVideoView
import com.alibaba.taurus.avmeeting.impl.viewmodel.MeetingOperateViewModel
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.render.AMSDKEglBase

import taurus.AvatarBinder
import taurus.EventListener2
import taurus.MeetingLogger
import taurus.MeetingSession
import taurus.MeetingSessionManager
import taurus.MeetingVideoChecker
import taurus.RR
import taurus.TaurusSdk

class MeetingZoomFragment : BaseFragment() {

    /**
     * Activity-scoped, so it is the same instance other fragments of this activity use; stays null
     * if the lookup in onCreate throws.
     */
    private var sessionViewModel: MeetingSessionViewModel? = null

    private var operateViewModel: MeetingOperateViewModel? = null

    /**
     * Only read here: when true, bindViews hides the back handle.
     */
    private var hideBackHandle: Boolean = false


    private var eglBase: AMSDKEglBase? = null

    private var meetingManager: AMSDKMeetingManager? = null

    /**
     * Captured once in onCreate from the pinned item; list updates are matched against its uuid,
     * but the field itself is not replaced.
     */
    private var participant: Participant? = null

    private var participantVideoView: ParticipantVideoView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle: Bundle? = arguments
        val config: AliMeetingJoinConfig? =
            if (bundle != null) (bundle.getSerializable("JOIN_MEETING_CONFIG") as AliMeetingJoinConfig?) else null
        // The holder may be null; then eglBase and meetingManager stay null, and renderParticipant
        // skips both the HD request and the video binding.
        val holder: MeetingSession? = MeetingSessionManager.getSessionHolder(config?.meetingCode)

        eglBase = holder?.eglBase
        meetingManager = holder?.meetingManager

        // A failure is logged and swallowed, leaving both view models null, so no participant is
        // pinned and the list is never observed.
        try {
            sessionViewModel =
                ViewModelProviders.of(requireActivity()).get(MeetingSessionViewModel::class.java)
            operateViewModel =
                ViewModelProviders.of(requireActivity()).get(MeetingOperateViewModel::class.java)

        } catch (e: Exception) {
            MeetingLogger.logVerbose("MeetingLoadingFragment", "onCreate", e)
        }

        // If nothing is pinned, nothing is rendered and the list observer returns early on every
        // update.
        participant = sessionViewModel?.pinnedItem?.participant
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(RR.layout.fragment_meeting_zoom, container, false)

    }

    private fun bindViews(view: View) {
        view.findViewById<View>(RR.id.imgBackScreenHandle).setOnClickListener {
            // 返回上级
            fragmentManager?.popBackStack()

        }

        if (hideBackHandle) {
            view.findViewById<View>(RR.id.imgBackScreenHandle).visibility = View.GONE
        }


        requireView().findViewById<ImageView>(RR.id.landscape_control_btn)
            .setOnClickListener {
                // Without a join config the landscape screen cannot be built, so the click is
                // ignored; otherwise this fragment is replaced in the parent's container and the
                // change is pushed onto the back stack so back returns here.
                if (MeetingSessionManager.getJoinConfig() == null) {
                    return@setOnClickListener
                }
                parentFragment?.childFragmentManager?.beginTransaction()
                    ?.replace(
                        RR.id.fragmentContainer,
                        SingleHorizontalScreenFragment.newInstance(MeetingSessionManager.getJoinConfig()!!),
                        SingleHorizontalScreenFragment.getTag()
                    )
                    ?.addToBackStack(SingleHorizontalScreenFragment.getTag())
                    ?.commit()
            }

        // Must be assigned before the observer and the first render below, because
        // renderParticipant dereferences it with !!.
        participantVideoView =
            view.findViewById<View>(RR.id.participantShowView) as ParticipantVideoView

        // 监听是否需要 pin 成其它人
        sessionViewModel?.sortedParticipantsLive?.observe(
            this,
            Observer { participants ->

                if (participants == null) return@Observer

                if (participant == null) {
                    return@Observer
                }

                // Every list entry with the pinned uuid is rendered with its fresh data; if a list
                // of, say, five entries has none with that uuid, the participant has left and the
                // fragment removes itself.
                var find = false
                for (p in participants) {
                    if (p.uuid.equals(participant!!.uuid)) {
                        find = true
                        renderParticipant(p)
                    }
                }

                if (!find) {
                    removeSelf()
                }

            }
        )

        // Renders the onCreate snapshot right away so the view is filled before the list first
        // emits.
        participant?.let {
            renderParticipant(it)
        }

        taurus.TaurusSdk.addEventListener(
            ScreenShareStateMessage::class.java,
            screenShareListener
        )

    }

    /**
     * commitAllowingStateLoss lets the removal go through even when it is triggered by an SDK
     * event or list update after state was saved; any exception is only logged.
     */
    private fun removeSelf() {
        try {
            MeetingLogger.logVerbose("MeetingZoomFragment", "removeSelf")
            parentFragment?.childFragmentManager?.beginTransaction()
                ?.remove(this@MeetingZoomFragment)
                ?.commitAllowingStateLoss()

        } catch (e: Exception) {
            MeetingLogger.logVerbose("MeetingZoomFragment", "removeSelf", e)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)
    }

    private fun renderParticipant(participant: Participant) {

        val participantName = if (participant.isPublisher) {
            getString(RR.string.meeting_participant_publisher)
        } else {
            participant.resolveName(context)
        }

        // A remote participant with video on but a poor network falls to the avatar placeholder,
        // while the publisher's own video is shown regardless of network.
        if (participant.isVideoOn &&
            (!MeetingVideoChecker.checkPoorNetwork(participant)
                    || participant.isPublisher)
        ) {
            // 关闭占位图
            requireView().findViewById<RelativeLayout>(RR.id.videoOffPlaceholder).visibility =
                View.INVISIBLE

            participantVideoView?.visibility = View.VISIBLE
        } else {


            // 渲染头像
            AvatarBinder.bindAvatar(
                requireView().findViewById<TaurusAvatarImageView>(RR.id.videoOffAvatar),
                participant
            )
            // When the camera is open, the text embeds the name in the video-off string; otherwise
            // it is just the name.
            if(MeetingVideoChecker.isCameraOpen(participant)) {
                requireView().findViewById<TextView>(RR.id.videoOffDesc).text =
                    getString(RR.string.meeting_video_off_with_user, participantName)
            } else {
                requireView().findViewById<TextView>(RR.id.videoOffDesc).text =
                    participantName
            }


            // 展示占位图
            requireView().findViewById<RelativeLayout>(RR.id.videoOffPlaceholder).visibility =
                View.VISIBLE

            participantVideoView?.visibility = View.INVISIBLE

        }

        // 对于变化了participant，重新绑定
        participantVideoView!!.apply {

            // Rebinding only on a change keeps each list update from tearing down the running
            // video; the old binding is released before the new one, and with no EGL base nothing
            // is bound.
            if (this.isParticipantChanged(participant)) {

                // 开启高质量视频
                meetingManager?.enableHDVideo(participant.client, true)

                releaseBoundParticipant()
                eglBase?.let { eglBase ->
                    bindParticipant(
                        participant,
                        eglBase
                    )
                }
            }

        }

    }


    /**
     * Pops the back stack of the manager this fragment belongs to and returns true, marking the
     * back press as handled.
     */
    override fun onBackPressed(): Boolean {
        // 返回上级
        fragmentManager?.popBackStack()


        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Leaving the zoom view sets audio back to enabled in the shared view model.
        sessionViewModel?.audioEnabledLive?.value = true

        // Stops list updates from reaching a view that no longer exists.
        sessionViewModel?.sortedParticipantsLive?.removeObservers(this)
        participantVideoView?.releaseBoundParticipant()

        taurus.TaurusSdk.removeEventListener(
            ScreenShareStateMessage::class.java,
            screenShareListener
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The video binding is released when the view is destroyed and again when the fragment is.
        participantVideoView?.releaseBoundParticipant()
    }

    // 开始共享屏幕时移除自身
    private val screenShareListener: EventListener2<ScreenShareStateMessage> = object :
        EventListener2<ScreenShareStateMessage> {

        override fun onMessage(message: ScreenShareStateMessage?) {
            onScreenShareState(message)
        }

        private fun onScreenShareState(message: ScreenShareStateMessage?) {
            // A null message or a false state is ignored; only a started share removes the
            // fragment.
            if (message != null && message.state) {
                MeetingLogger.logVerbose("MeetingZoomFragment", "show screen hide self")
                removeSelf()
            }
        }
    }

    companion object {
        /**
         * Stores the config under the same key onCreate reads it from.
         */
        fun newInstance(joinConfig: AliMeetingJoinConfig): MeetingZoomFragment {
            val fragment = MeetingZoomFragment()
            val args = Bundle()
            args.putSerializable("JOIN_MEETING_CONFIG", joinConfig)
            fragment.arguments = args
            return fragment
        }

    }
}
