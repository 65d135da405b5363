/*
 * Base screen for a finished meeting, where subclasses supply only the reason text, which is set
 * once the view exists. Closing leaves the meeting through the activity-scoped session view model
 * and then opens the rating page for that session.
 */
package com.alibaba.alimeeting.uisdk

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.alimeeting.uisdk.common.BaseFragment
import taurus.MeetingDialogs
import taurus.R
import taurus.logI

abstract class MeetingFinishedFragment : BaseFragment() {

    lateinit var viewModel: MeetingSessionViewModel
    lateinit var txtClose: TextView
    lateinit var txtFinishReason: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shares the activity-scoped session view model with the other meeting screens.
        viewModel = ViewModelProviders.of(requireActivity()).get(MeetingSessionViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_meeting_finished, container, false)
        txtClose = view.findViewById(R.id.txtClose)
        txtFinishReason = view.findViewById(R.id.txtReason)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        txtFinishReason.text = getFinishReason()
        txtClose.setOnClickListener {
            activity.logI("MeetingFinishedFragment", "close onClick")
            viewModel.leaveMeeting()
            MeetingDialogs.showRatingPage(viewModel, requireActivity())
        }
    }

    /**
     * Called from onViewCreated, so the fragment is attached and resources such as getString are
     * available.
     */
    abstract fun getFinishReason(): String

}
