/*
 * Shows an approval list in a full bottom sheet, backed by the activity-scoped
 * MeetingOperateViewModel. onCreate gets the shared view models. onViewCreated builds the list,
 * starts a fetch and observes approvalMembers. Each emitted list then goes through
 * ApprovalListObserver into the adapter. onStart adjusts the dialog window so the content behind
 * it is not darkened.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.alimeeting.uisdk.model.ApprovalDataInfo
import com.alibaba.taurus.avmeeting.impl.viewmodel.MeetingOperateViewModel
import com.alibaba.taurus.uikit.widget.fragment.BaseFullBottomSheetFragment
import taurus.AppResources4.IdRes
import taurus.AppResources4.LayoutRes
import taurus.MeetingApprovalAdapter

/**
 * Live meeting approve fragment
 */
class LiveMeetingApproveFragment : BaseFullBottomSheetFragment() {

    lateinit var sessionViewModel: MeetingSessionViewModel
    lateinit var meetingOperateViewModel: MeetingOperateViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to requireActivity() means this sheet gets the same MeetingSessionViewModel and
        // MeetingOperateViewModel instances as anything else in the host activity that asks for
        // them.
        sessionViewModel = ViewModelProviders.of(requireActivity()).get(MeetingSessionViewModel::class.java)
        meetingOperateViewModel = ViewModelProviders.of(requireActivity()).get(MeetingOperateViewModel::class.java)
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        return inflater.inflate(LayoutRes.avmeeting_fragment_live_meeting_approve, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the empty area outside the list closes the sheet.
        view.findViewById<View>(IdRes.empty_view).also {
            it.setOnClickListener { dismiss() }
        }
        view.findViewById<RecyclerView>(IdRes.approve_list).also {
            it.layoutManager = LinearLayoutManager(context)
        }

        val approvalAdapter = MeetingApprovalAdapter(context, meetingOperateViewModel)
        view.findViewById<RecyclerView>(IdRes.approve_list).also {
            it.adapter = approvalAdapter
        }
        // The fetch is started before the observer is attached. LiveData hands the latest value to
        // a new observer once its owner is started, so a result stored before observe() is still
        // delivered.
        meetingOperateViewModel.fetchApprovalList()
        meetingOperateViewModel.approvalMembers.observe(this, ApprovalListObserver(approvalAdapter))
    }

    override fun onStart() {
        super.onStart()
        // The dim flag stays set but with a dim amount of 0, so nothing behind the sheet is
        // darkened. The window only exists once the dialog is created, which is why this runs in
        // onStart.
        dialog.window?.let { window->
            window.attributes?.let { layoutParams->
                layoutParams.dimAmount = 0.0f
                layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                window.attributes = layoutParams
            }
        }
    }

    private fun initData() {
        // Currently a no-op.
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Forwards every list that approvalMembers emits, including null, unchanged to the adapter's
     * setItems.
     */
    class ApprovalListObserver(private val adapter: MeetingApprovalAdapter):
        Observer<List<ApprovalDataInfo.ApprovalMemberInfo>> {
        override fun onChanged(t: List<ApprovalDataInfo.ApprovalMemberInfo>?) {
            updateMembers(t)
        }

        fun updateMembers(newMembers: List<ApprovalDataInfo.ApprovalMemberInfo>?) {
            adapter.setItems(newMembers)
        }

    }
}
