/*
 * Shows meeting members who have not joined in a RecyclerView, each row with name, host suffix,
 * organization, avatar, call state and an invite button. The adapter keeps its own copy of the
 * rows; once attached, it observes speakerListLive on the fragment's lifecycle and swaps in each
 * new list through DiffUtil. Each view holder marks expired calls as not answered and enables the
 * invite button when meetingState.recording is set, the user is the publisher, or allowCallOthers
 * emits true. Tapping invite starts a call to that one member and blocks repeat taps until the
 * request returns; on success the row switches to the calling animation.
 */
package taurus

import android.arch.lifecycle.Observer
import android.graphics.drawable.AnimationDrawable
import android.support.v4.app.Fragment
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting
import com.alibaba.taurus.avmeeting.api.model.MemberListResp
import com.alibaba.taurus.avmeeting.impl.ui.widget.CallStateTextView
import com.alibaba.taurus.avmeeting.impl.viewmodel.MeetingOperateViewModel

class ParticipantsNotJoinedAdapter(private val fragment: Fragment,
                                   private val meetingSessionViewModel: MeetingSessionViewModel,
                                   private val meetingOperateViewModel: MeetingOperateViewModel,
                                   memberItems: List<MemberTab.MemberItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Source for getItemCount and binding; updateMembers replaces its whole content.
     */
    private val memberArray: MutableList<MemberTab.MemberItem> = mutableListOf()

    init {
        memberArray.addAll(memberItems)
    }

    class ParticipantNotJoinedViewHolder(
            private val fragment: Fragment,
            val meetingSessionViewModel: MeetingSessionViewModel,
            private val meetingOperateViewModel: MeetingOperateViewModel,
            private val view: View) : RecyclerView.ViewHolder(view) {
        private val txtName: TextView
        private val txtInfo: TextView
        private val imgAvatar: TaurusAvatarImageView
        private val callToInviteBtn: IconFontImageView
        private val callState: CallStateTextView
        val callingAnimView: ImageView
        /**
         * Set while a startMeeting request is pending and cleared in both callbacks, so a second
         * tap during a request sends nothing.
         */
        private var isCalling: Boolean = false
        /**
         * Null emissions are ignored, so the button keeps its last state until a real value
         * arrives.
         */
        private val allowCallOthersObserver = Observer<Boolean> { allowCallOthers ->
            if (allowCallOthers != null) {
                updateInviteButton(allowCallOthers || meetingSessionViewModel.isPublisherSelf())
            }
        }
        fun bind(memberItem: MemberTab.MemberItem) {
            currentTime = memberItem.serverTime
            member = memberItem.member
            // Returns without touching the views, so the row keeps whatever it showed from its
            // previous binding.
            if (member == null) {
                return
            }

            // Only the host's row gets the sponsor suffix appended to the name.
            if (TextUtils.equals(member!!.userId, MeetingSessionManager.getHostUserId())) {
                this.txtName.text = "${member?.userName}${TaurusManager.getApplication().getString(R.string.meeting_suffix_sponsor)}"
            } else {
                this.txtName.text = member?.userName
            }

            this.txtInfo.text = member?.orgInfo

            // a call that has expired without an answer is shown as not answered
            if (currentTime > member!!.callExpireTime
                    && "calling" == member!!.acceptStatus) {
                // Mutates the member object itself, not just the shown text; for example
                // serverTime 5000 with callExpireTime 4000 turns calling into notAnswer.
                member!!.acceptStatus = "notAnswer"
            }
            // Sets the starting button state from recording; the observer registered next
            // overrides it once allowCallOthers delivers a non-null value.
            val memberState = meetingSessionViewModel.meetingState.recording
            updateInviteButton(memberState || meetingSessionViewModel.isPublisherSelf())
            // The same observer instance is passed on every bind, and LiveData does not add it
            // twice for the same owner, so rebinding does not stack observers.
            meetingOperateViewModel.allowCallOthers.observe(fragment, allowCallOthersObserver)

            this.callState.updateState(member?.acceptStatus)

            // The listener reads member at click time, so after a rebind it invites the member
            // currently bound.
            callToInviteBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    inviteMember(MeetingSessionManager.joinConfig?.meetingCode, member?.userId)
                }

            })

            imgAvatar.setCircleAvatar(member?.userName, member?.avatar)

            // Stores the bound member on the row view as its tag.
            view.setTag(member)
        }

        private fun inviteMember(meetingCode: String?, userId: String?) {

            // Both the meeting code and the user id must be non-empty, or no request is made.
            if (TextUtils.isEmpty(meetingCode) || TextUtils.isEmpty(userId)) {
                MeetingLogger.logError(TAG, "meetingCode or userId is null = $meetingCode,$userId")
                return
            }

            if (isCalling) {
                MeetingLogger.logVerbose(TAG, "isCalling...")
                return
            }
            // Builds a request for the current meeting code with only this member's user id in
            // members.
            val setting = CreateMeetingSetting.createSetting(meetingCode)
            setting.members = userId
            isCalling = true
            TaurusSdk.getService(AVMeetingApi::class.java)?.startMeeting(setting, object : SignCallback<CreateMeetingResp> {
                override fun onSuccess(resp: CreateMeetingResp?) {
                    meetingSessionViewModel.refreshLists()
                    setCalling(false)
                    // Shows the calling state right away instead of waiting for the refreshed
                    // lists.
                    this@ParticipantNotJoinedViewHolder.updateCallState("calling")
                    if (TaurusManager.getApplication() != null && resp != null) {
                        MeetingHelper.showCenteredToast(TaurusManager.getApplication().getString(R.string.meeting_invite_success))
                    }
                }

                override fun onError(error: ApiError?) {
                    setCalling(false)
                    MeetingHelper.showCenteredToast(error?.errorMsg)
                }

            })
        }

        /**
         * Passes the new state explicitly because member.acceptStatus is only updated after the
         * button refresh.
         */
        fun updateCallState(callState: String) {
            val memberState = meetingSessionViewModel.meetingState.recording
            updateInviteButton(memberState || meetingSessionViewModel.isPublisherSelf(), callState)
            member?.acceptStatus = callState
            this.callState.updateState(callState)
        }

        fun setCalling(calling: Boolean) {
            isCalling = calling
        }

        var member: MemberListResp.Member? = null
        private var currentTime: Long = 0

        /**
         * When calling others is allowed, a calling state hides the button behind the running
         * animation and any other state shows the phone icon in full white; otherwise the button
         * is disabled, shown half white, with no animation. The default state reads member!!, so
         * callers that omit state need a member bound first.
         */
        private fun updateInviteButton(callToOthers: Boolean, state: String = this.member!!.acceptStatus) {
            callToInviteBtn.isEnabled = callToOthers
            if (callToOthers) {

                if (state == "calling") {
                    setCallingAnimation(true)
                    // INVISIBLE rather than GONE keeps the button's layout space while the
                    // animation shows.
                    callToInviteBtn.visibility = View.INVISIBLE
                } else {
                    setCallingAnimation(false)
                    callToInviteBtn.visibility = View.VISIBLE
                    callToInviteBtn.setIconFont(TaurusManager.getApplication().getString(R.string.taurus_v2_icon_phoneanswer_line))
                }
                callToInviteBtn.setIconFontColor(TaurusManager.getApplication().resources.getColor(R.color.avmeeting_text_color_white))
            } else {
                setCallingAnimation(false)
                callToInviteBtn.visibility = View.VISIBLE
                callToInviteBtn.setIconFont(TaurusManager.getApplication().getString(R.string.taurus_v2_icon_phoneanswer_line))
                callToInviteBtn.setIconFontColor(TaurusManager.getApplication().resources.getColor(R.color.avmeeting_text_color_half_white))
            }
        }

        private fun setCallingAnimation(start: Boolean) {
            if (start) {
                callingAnimView.visibility = View.VISIBLE
                // Requires the view's background to be an AnimationDrawable; any other background
                // fails this cast.
                val callingAnim = callingAnimView.background as AnimationDrawable
                // Starting only when not running avoids restarting an animation already in
                // progress on rebind.
                if (!callingAnim.isRunning) {
                    callingAnim.start()
                }
            } else {
                callingAnimView.visibility = View.INVISIBLE
                val callingAnim = callingAnimView.background as AnimationDrawable
                if (callingAnim.isRunning) {
                    callingAnim.stop()
                }

            }
        }

        init {
            // Every id must exist in the inflated layout, or holder construction throws.
            this.txtName = view.findViewById(R.id.txtName)!!
            this.txtInfo = view.findViewById(R.id.txtInfo)!!
            this.imgAvatar = view.findViewById<TaurusAvatarImageView>(R.id.imgAvatar)!!
            this.callToInviteBtn = view.findViewById<IconFontImageView>(R.id.call_to_invite)!!
            this.callState = view.findViewById(R.id.call_state)!!
            this.callingAnimView = view.findViewById(R.id.call_state_calling)!!
        }
    }

    companion object {
        private const val TAG = "ParticipantsListNotJoinedAdapter"
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Recycling goes through stopAnimation, which also runs the base adapter's recycle step.
        stopAnimation(holder as ParticipantsNotJoinedAdapter.ParticipantNotJoinedViewHolder)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Rows follow speakerListLive only after attaching; until then the list passed to the
        // constructor is shown.
        meetingSessionViewModel.speakerListLive.observe(fragment, Observer {
            updateMembers(it!!)
        })
    }

    private fun updateMembers(data: List<MemberTab.MemberItem>) {
        // The diff is computed from the old copy and the new list before memberArray is
        // overwritten, then dispatched after the swap so rebinds read the new rows.
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(memberArray, data))
        memberArray.clear()
        memberArray.addAll(data)
        diffResult.dispatchUpdatesTo(this)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ParticipantNotJoinedViewHolder {
        return ParticipantNotJoinedViewHolder(fragment, meetingSessionViewModel, meetingOperateViewModel,
                LayoutInflater.from(parent.context).inflate(R.layout.avmeeting_participant_list_item_not_joined, parent, false))
    }

    fun stopAnimation(holder: ParticipantNotJoinedViewHolder) {
        // Stops a running calling animation so a recycled row does not keep animating when reused
        // for another member.
        super.onViewRecycled(holder)
        val animationDrawable = holder.callingAnimView.background as AnimationDrawable
        if (animationDrawable.isRunning) {
            animationDrawable.stop()
        }
    }

    override fun getItemCount(): Int = memberArray.size

    fun bindMember(holder: ParticipantNotJoinedViewHolder, position: Int) {
        holder.bind(memberArray[position])
    }

    fun bindMemberPayload(holder: ParticipantNotJoinedViewHolder, position: Int, payloads: MutableList<Any>) {
        // Without payloads the base implementation calls the two-argument onBindViewHolder; with
        // payloads the whole row is rebound regardless of their content.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder.bind(memberArray[position])
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindMember(holder as ParticipantNotJoinedViewHolder, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        bindMemberPayload(holder as ParticipantNotJoinedViewHolder, position, payloads)
    }

    /**
     * viewType is ignored; every row uses the same not-joined layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = inflateViewHolder(parent, viewType)
}
