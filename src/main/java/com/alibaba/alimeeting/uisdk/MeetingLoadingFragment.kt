/*
 * Shows the meeting loading screen, where a sweep animation loops over a loading icon. The
 * animator is built only after layout and runs until the view is destroyed. A back press leaves
 * the meeting through the session view model, if one was obtained, and then finishes the activity.
 */
package com.alibaba.alimeeting.uisdk

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.alimeeting.uisdk.common.BaseFragment
import taurus.MeetingLogger
import taurus.R

class MeetingLoadingFragment : BaseFragment() {

    private lateinit var overView: View
    /**
     * Nullable because onCreate only logs when the activity-scoped lookup throws; a back press
     * then just finishes the activity.
     */
    private var viewModel: MeetingSessionViewModel? = null

    private var animator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            viewModel = ViewModelProviders.of(requireActivity()).get(MeetingSessionViewModel::class.java)
        } catch (e: Exception) {
            MeetingLogger.logVerbose("MeetingLoadingFragment", "onCreate", e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_meeting_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<ImageView>(R.id.meeting_icon)?.setImageResource(R.drawable.avmmeting_loading)
        overView = view.findViewById(R.id.over_view)
        // Start the sweep once the view has been laid out and its width is known
        overView.post {
            // For example, a 300-pixel-wide over_view moves from translationX 0 to 300 over each
            // second and restarts from 0 every time.
            animator = ObjectAnimator.ofFloat(overView, "translationX", 0f, overView.width.toFloat())
            animator?.duration = 1000L
            animator?.repeatMode = ValueAnimator.RESTART
            animator?.repeatCount = ValueAnimator.INFINITE
            animator?.start()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops the infinite animation once its view is gone.
        animator?.cancel()
    }

    override fun onBackPressed(): Boolean {
        viewModel?.leaveMeeting()
        requireActivity().finish()
        return true
    }
}
