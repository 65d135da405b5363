/*
 * Lists meeting participants as video tiles that render through a shared EGL base, and updates
 * rows by diffing each new list against the current one. Full binds show the active participant or
 * a member's default avatar, and payload binds merge property changes into one update. The layout
 * mode is kept in the companion object, so it is shared by every instance of this adapter and its
 * subclass.
 */
package taurus

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.taurus.avmeeting.impl.ui.widget.ParticipantShowView
import com.obravex.meeting.api.render.AMSDKEglBase

internal open class ParticipantListAdapter(private val eglBase: AMSDKEglBase,
                                            private val viewModel: MeetingSessionViewModel?
                                        ) : RecyclerView.Adapter<ParticipantListAdapter.ParticipantViewHolder>() {
    private val items = mutableListOf<ParticipantItem>()

    companion object {
        // Starts at -1, which matches neither 2 nor 3, so the first setMeetingData call on any
        // instance clears the list.
        private var layoutMode = -1
        private val logTag = "ParticipantInnerListAdapter"
        fun setLayoutMode(mode: Int) {
            this.layoutMode = mode
        }

        fun getLayoutMode(): Int {
            return layoutMode
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onViewRecycled(holder: ParticipantViewHolder) {
        releaseViewHolder(holder)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int, payloads: MutableList<Any>) {
        bindPayloads(holder, position, payloads)
    }

    protected fun getItems(): MutableList<ParticipantItem> = items

    fun clearItems() {
        items.clear()
    }

    open fun setMeetingData(newMeetingData: List<ParticipantItem>) {
        // Mode 2 belongs to this adapter; if another mode was set last, the old rows are dropped,
        // so the diff runs from an empty list and every new item is dispatched as an insert.
        if (layoutMode != 2) {
            layoutMode = 2
            clearItems()
        }
        // The callback holds this same items list, so the list is cleared and refilled only after
        // calculateDiff has finished with it.
        val callback = ParticipantDiffCallback2(items, newMeetingData)
        val result = DiffUtil.calculateDiff(callback)
        result.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newMeetingData)
        Log.e("setMeetingData", newMeetingData.size.toString())
    }

    open fun createItemViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(AppResources.layout.item_meeting_single_particpant, parent, false)
        return ParticipantViewHolder(itemView, true)
    }

    /**
     * Called for every recycled row, so each participant view is released before its holder is
     * reused.
     */
    fun releaseViewHolder(holder: ParticipantViewHolder) {
        if (TaurusManager.isDebug()) {
            MeetingLogger.logInfo(logTag, "onViewRecycled position ${holder.adapterPosition} ")
        }
        holder.participantView.release()
    }

    fun bindItemViewHolder(holder: ParticipantViewHolder, position: Int) {
        val item = getItem(position)
        // An active participant takes precedence; otherwise the member's name and avatar are
        // shown, and with neither the view is left as it was.
        if (item.activeParticipant != null) {
            holder.participantView.bindAllPropertiesNotRender(item.activeParticipant!!, eglBase)
        } else {
            item.member?.let { member ->
                holder.participantView.showDefaultAvatarNoParticipant(member.userName, member.avatar)
            }
        }
        // The listener is set again on each bind and passes whatever participant the view holds at
        // tap time to the view model.
        holder.participantView.setOnClickListener { view ->
            if (view is ParticipantShowView) {
                viewModel?.updateScreenShareItem(view.getParticipant())
            }
        }
    }

    fun bindPayloads(holder: ParticipantViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list falls back to the superclass, which does the full bind. Otherwise
        // every payload must be a Participant.PropertyChange, and any other type throws
        // ClassCastException. All payloads are merged left to right, so three payloads become one
        // change that is applied once.
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val updateList = payloads.map { it -> it as Participant.PropertyChange }
            val result = updateList.reduce { acc, propertyChange -> acc.merge(propertyChange) }
            holder.participantView.updateParticipantProperty(result, eglBase)
        }
    }

    //  MARK:  获取item元素
    private fun getItem(position: Int): ParticipantItem = items[position]


    internal class ParticipantViewHolder(itemView: View, isMainMode: Boolean) : BaseViewHolder3(itemView) {
        val participantView = itemView.findViewById<ParticipantShowView>(AppResources.id.container)

        init {
            // Only this adapter passes true; the one-to-five subclass keeps the view out of main
            // mode.
            if (isMainMode) {
                participantView.setMainMode()
            }
        }
    }
}
