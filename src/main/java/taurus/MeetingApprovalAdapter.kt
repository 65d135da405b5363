/*
 * Shows pending approval requests as list rows, one ApprovalMemberInfo per row, each with reject
 * and agree buttons. Pressing a button swaps the buttons for a call-state label and sends the
 * item's applyRecId with a flag to MeetingOperateViewModel.approveLiveApply. The adapter keeps no
 * record of which rows have been answered; the state lives only in the holder's views.
 */
package taurus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.alimeeting.uisdk.model.ApprovalDataInfo
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView
import com.alibaba.taurus.avmeeting.impl.ui.widget.CallStateTextView
import com.alibaba.taurus.avmeeting.impl.viewmodel.MeetingOperateViewModel
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter

/**
 * The view model is kept so that the click listeners created in bindItem can send each decision.
 */
class MeetingApprovalAdapter(context: Context?, meetingOperateViewModel: MeetingOperateViewModel) :
    BaseRecyclerAdapter<ApprovalDataInfo.ApprovalMemberInfo, MeetingApprovalAdapter.ApprovalViewHolder>(
        context
    ) {
    val viewModel: MeetingOperateViewModel

    init {
        this.viewModel = meetingOperateViewModel
    }

    override fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ApprovalViewHolder {
        return ApprovalViewHolder(parent)
    }

    override fun bindItem(
        holder: ApprovalViewHolder,
        position: Int
    ) {
        // The name and listeners are set on bind, and the row is reset to show the buttons.
        holder.callStateView.visibility = View.GONE
        holder.operateLayout.visibility = View.VISIBLE
        val member = getItem2(position)
        holder.nameText.text = member?.userName
        // The row is switched to the state label before the view model call, so the answer shows
        // at once. Because bindItem resets visibility and the answer is not stored per item,
        // rebinding this position shows the buttons again.
        holder.rejectButton.setOnClickListener {
            holder.callStateView.updateApproveState(false)
            holder.callStateView.visibility = View.VISIBLE
            holder.operateLayout.visibility = View.GONE
            viewModel.approveLiveApply(
                member.applyRecId, "Y"
            )
        }
        // Same steps as reject, except that the label is set to the approved state and "N" is
        // passed instead of "Y".
        holder.agreeButton.setOnClickListener {
            holder.callStateView.updateApproveState(true)
            holder.callStateView.visibility = View.VISIBLE
            holder.operateLayout.visibility = View.GONE
            viewModel.approveLiveApply(
                member.applyRecId, "N"
            )
        }
    }

    /**
     * Each view is found once when the holder is built, so later binds reuse these references
     * instead of searching the layout again.
     */
    class ApprovalViewHolder(parent: ViewGroup) :
        BaseViewHolder3(parent, R.layout.item_meeting_live_approve) {
        val nameText: TextView
        private val infoText: TextView
        private val avatarView: TaurusAvatarImageView
        val rejectButton: View
        val agreeButton: View
        val operateLayout: View
        val callStateView: CallStateTextView

        init {
            nameText = itemView.findViewById(R.id.txtName)
            infoText = itemView.findViewById(R.id.txtInfo)
            avatarView = itemView.findViewById(R.id.imgAvatar)
            rejectButton = itemView.findViewById(R.id.approve_reject)
            agreeButton = itemView.findViewById(R.id.approve_agree)
            operateLayout = itemView.findViewById(R.id.operate_layout)
            callStateView = itemView.findViewById(R.id.call_state)
        }
    }
}
