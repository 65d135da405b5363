/*
 * Feeds a RecyclerView of participant tiles: the first row is the main speaker slot and the other
 * rows are fixed 125 dp tiles. updateList replaces the backing list in one of two ways. It does a
 * full refresh when the main speaker height changes; otherwise it dispatches a diff from
 * ParticipantDiffCallback2, whose PropertyChange payloads reach the three-argument
 * onBindViewHolder for partial updates. A full bind sizes the row, attaches or removes the lock
 * tip through setupEndMenu on row 0, and binds either the participant or a default avatar. Tile
 * clicks and tip clicks go to the shared MeetingSessionViewModel.
 */
package taurus

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.alimeeting.uisdk.model.MainSpeakerType
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.taurus.avmeeting.impl.ui.widget.ParticipantShowView
import com.obravex.meeting.api.render.AMSDKEglBase

class ParticipantAdapter(private val eglBase: AMSDKEglBase, private val meetingSessionViewModel: MeetingSessionViewModel) : RecyclerView.Adapter<ParticipantAdapter.ParticipantViewHolder>() {

    /**
     * Adapter-owned copy of the last list passed to updateList; DiffUtil compares against it
     * before it is replaced.
     */
    private val participants = ArrayList<ParticipantItem>()

    /**
     * Last height passed to updateList. 0 means none has been given yet, so row 0 falls back to
     * 375 dp when a speaker is shown.
     */
    private var mainSpeakerHeight: Int = 0

    // A changed main speaker height rebinds everything; otherwise only the differences are dispatched.
    fun updateList(newList: List<ParticipantItem>, height: Int) {
        // For example, a call with 600 after the initial 0 takes this branch and row 0 is rebound
        // at 600 px; a second call with 600 takes the diff path.
        if (mainSpeakerHeight != height) {
            mainSpeakerHeight = height
            participants.clear()
            participants.addAll(newList)
            notifyDataSetChanged()
        } else {
            // The diff needs the previous contents, so participants is overwritten only after the
            // updates have been dispatched.
            val diffResult = DiffUtil.calculateDiff(ParticipantDiffCallback2(participants, newList))
            diffResult.dispatchUpdatesTo(this)
            participants.clear()
            participants.addAll(newList)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_meeting_main_speaker_particpant, parent, false)
        return ParticipantViewHolder(view)
    }

    override fun getItemCount() = participants.size

    override fun onViewRecycled(holder: ParticipantViewHolder) {
        MeetingLogger.logInfo(" onViewRecycled at now ", "position ${holder.adapterPosition} ")
        holder.participantView.releaseBoundParticipant()
    }

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {

        val participantWrapper = getParticipant(position)
        val type = participantWrapper.mainSpeakerType

        // Row 0 is the main speaker: 125 dp with no speaker, otherwise the stored height, or 375
        // dp while that height is still 0.
        if (position == 0) {

            val layoutParams = holder.participantView.getLayoutParams()
            if (type === MainSpeakerType.NO_SPEAKER) {
                layoutParams.height = DensityUtil.dip2px(holder.participantView.context, 125f)
            } else {
                layoutParams.height = if (mainSpeakerHeight > 0) mainSpeakerHeight else DensityUtil.dip2px(holder.participantView.context, 375f)
            }
            holder.participantView.setLayoutParams(layoutParams)

            setupEndMenu(participantWrapper, holder.participantView)

        } else {
            val layoutParams = holder.participantView.getLayoutParams()
            val h = DensityUtil.dpToPx(holder.participantView.context, 125f)
            // Layout params are set again only when the height differs, so rows that already have
            // it skip a layout request.
            if (h != layoutParams.height) {
                layoutParams.height = h
                holder.participantView.setLayoutParams(layoutParams)
            }
        }

        bindParticipant(holder.participantView, getParticipant(position))
        // A click passes the tile's participant to the view model as the screen share item.
        holder.participantView.setOnClickListener { v ->
            if (v is ParticipantShowView) {
                meetingSessionViewModel.updateScreenShareItem(v.getParticipant())
            }
        }

        holder.participantView.setMainSpeakerMode(position == 0)


    }

    /**
     * Payloads come from ParticipantDiffCallback2.getChangePayload; several queued changes for one
     * row are merged into one before the view applies them.
     */
    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, the base adapter routes to the full two-argument bind above.
        if (payloads.isEmpty()) {
            //如果payloads为空,则直接走全量更新
            super.onBindViewHolder(holder, position, payloads)
        } else {
            //局部更新
            val propertyPayload = payloads
                    .map { it as Participant.PropertyChange }
                    .reduce { acc, propertyChange -> acc.merge(propertyChange) }

            holder.participantView.updateParticipantProperty(propertyPayload, eglBase)

        }
        // The click listener is set again after either branch, so rows that only get partial
        // updates still carry it.
        holder.participantView.setOnClickListener { v ->
            if (v is ParticipantShowView) {
                meetingSessionViewModel.updateScreenShareItem(v.getParticipant())
            }
        }
    }

    private fun getParticipant(position: Int): ParticipantItem {
        return participants!![position]
    }

    /**
     * Builds a new tip view on every call. It is shown for a single locked speaker, or for
     * all-lock only when isPublisherSelf is true; every other type removes the end menu view.
     */
    private fun setupEndMenu(participantWrapper: ParticipantItem, participantShowView: ParticipantShowView) {

        val textView = TextView(participantShowView.context)
        textView.id = R.id.meeting_lock_tip_id
        textView.setBackgroundResource(R.drawable.avmeeting_bg_rect_solid_blue)
        textView.textSize = 12f
        textView.setTextColor(TaurusManager.getApplication().getResources().getColor(R.color.avmeeting_text_color_white))

        textView.setPadding(
                DensityUtil.dpToPx(TaurusManager.getApplication(), 8f),
                DensityUtil.dpToPx(TaurusManager.getApplication(), 4f),
                DensityUtil.dpToPx(TaurusManager.getApplication(), 8f),
                DensityUtil.dpToPx(TaurusManager.getApplication(), 4f)

        )

        var show = false

        val type = participantWrapper.mainSpeakerType
        when (type) {
            MainSpeakerType.LOCK_SPEAKER -> {
                textView.text = TaurusManager.getApplication().getText(R.string.avmeeting_unlock_one)
                textView.setOnClickListener { meetingSessionViewModel.onUserUnlockRequested() }
                show = true
            }

            MainSpeakerType.ALL_LOCK_SPEAKER -> {
                // Each time this tip is set up, an all_unlock_member event carrying the all-lock
                // user id is reported.
                if (meetingSessionViewModel.isPublisherSelf()) {
                    textView.setOnClickListener(LockClickListener())
                    textView.text = TaurusManager.getApplication().getText(R.string.avmeeting_all_unlock_one)
                    val param = HashMap<String, String>(1)
                    param["uid"] = meetingSessionViewModel.allLockUserId
                    TraceReporter2.reportUserEvent("all_unlock_member", MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID(), param)
                    show = true
                }
            }

            else -> {
            }

        }


        if (show) {
            // If a view with this id is already on the tile, the new tip is not added, and the
            // method returns before setting the end menu listener.
            val findViewById = participantShowView.findViewById<View>(R.id.meeting_lock_tip_id)
            if (findViewById != null) {
                return
            }
            textView.visibility = View.VISIBLE
            participantShowView.addEndMenuView(textView)
        } else {
            textView.visibility = View.GONE
            participantShowView.removeEndMenuView()
        }

        // When the tile's end menu fires, the tip is rebuilt for the same item from the view
        // model's current state.
        participantShowView.setEndMenuListener { setupEndMenu(participantWrapper, participantShowView) }
    }

    private fun bindParticipant(view: ParticipantShowView, participantWrapper: ParticipantItem) {
        // With an active participant, all its properties are bound without rendering; otherwise
        // the member's name and avatar are shown.
        if (participantWrapper.activeParticipant != null) {
            view.bindAllPropertiesNotRender(participantWrapper.activeParticipant!!, eglBase)
        } else {
            val member = participantWrapper.member
            view.showDefaultAvatarNoParticipant(member.userName, member.avatar)
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 for the main speaker row, 1 for every other row.
        return if (position == 0) 0 else 1
    }

    class ParticipantViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val participantView: ParticipantShowView = view.findViewById(R.id.container)

    }

    inner class LockClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // Sets the lockMember config to off for the all-lock user, then calls unlockAll in the
            // callback.
            meetingSessionViewModel.updateMeetingConfigItem(meetingSessionViewModel.allLockUserId, "lockMember", "off") { meetingSessionViewModel.unlockAll() }


        }
    }

}
