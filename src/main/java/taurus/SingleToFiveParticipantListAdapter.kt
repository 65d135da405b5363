/*
 * Shows participants in the one-to-five layout. It reuses the parent's binding, payload handling
 * and recycling, and uses its own row layout and layout mode 3.
 */
package taurus

import android.support.v7.util.DiffUtil
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.obravex.meeting.api.render.AMSDKEglBase

/**
 * 一到五人模式参会人列表
 */
internal class SingleToFiveParticipantListAdapter(
        private val eglBase: AMSDKEglBase,
        private val viewModel: MeetingSessionViewModel
) : ParticipantListAdapter(eglBase, viewModel) {

    /**
     * createItemViewHolder resolves to this class's override, so rows use the one-to-five layout
     * without main mode.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun setMeetingData(newMeetingData: List<ParticipantItem>) {
        // Mode 3 is stored in the shared companion, so switching from the parent adapter's mode 2
        // clears the old rows, and the diff treats every new item as an insert.
        if (getLayoutMode() != 3) {
            setLayoutMode(3)
            getItems().clear()
        }
        val callback = ParticipantDiffCallback2(getItems(), newMeetingData)
        val result = DiffUtil.calculateDiff(callback)
        result.dispatchUpdatesTo(this)
        getItems().clear()
        getItems().addAll(newMeetingData)
        Log.e("setMeetingData", newMeetingData.size.toString())
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(AppResources.layout.item_meeting_single_to_five_particpant, parent, false)
        return ParticipantViewHolder(itemView, false)
    }
}
