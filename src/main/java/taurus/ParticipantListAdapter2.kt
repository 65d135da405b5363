/*
 * Shows meeting members in a RecyclerView list, pairing each member record with a live participant
 * from the session view model by user id. Rows can be reordered by dragging, and tapping a row
 * opens an action sheet. The adapter fills `items` once when it is built. On attach it observes
 * two LiveData streams: the screen-share list replaces the rows, and the participants list
 * re-matches participants for the current rows. Both compute a DiffUtil diff against the old list
 * before swapping contents and dispatching updates. Drag moves swap entries and send the full new
 * order of user ids to `operateViewModel.callMembers`. Each row's holder builds its views and the
 * list of permitted actions from the member and participant. Lock actions call
 * `notifyDataSetChanged` so that every row rebinds.
 */
package taurus

import taurus.MemberTab.MemberItem
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.support.v4.app.Fragment
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem
import com.alibaba.dinggov.ui.actionsheet.item.DisableActionItem
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView
import com.alibaba.taurus.avmeeting.impl.ui.widget.AvToggleMenu
import com.alibaba.taurus.avmeeting.impl.viewmodel.MeetingOperateViewModel
import com.obravex.meeting.api.member.AMSDKClientType

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * Implements ItemTouchAdapter, so a touch handler can forward drag moves and swipe dismissals
 * here. The fragment is cast to LifecycleOwner when the observers are registered, so those
 * observers follow its lifecycle.
 */
class ParticipantListAdapter2 constructor(
        private val fragment : Fragment,
        private val sessionViewModel: MeetingSessionViewModel,
        private val operateViewModel : MeetingOperateViewModel,
        memberItems : List<MemberItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ItemTouchAdapter {

    private val tag = "ParticipantsList"
    /**
     * Both LiveData observers skip their work unless this is 0.
     */
    private var pendingUpdates: Int = 0

    /**
     * Backing list for the row count, binding and moves. The observers replace its contents in
     * place with clear and addAll, so the list object itself never changes.
     */
    val items: MutableList<MemberItem>
    init {
        items = mutableListOf()
        // Snapshot of the sorted participants without screen-share clients. It is null if the
        // LiveData has no value yet; then no participant is attached and the members are added as
        // they are.
        val participants    = sessionViewModel.sortedParticipantsLive.value?.toList()?.filter {
            it.clientType != AMSDKClientType.TYPE_SCREEN_SHARE
        }
        participants?.let {
            // Mutates the caller's MemberItem objects, which are the same objects added to
            // `items`. For example, with members A and B and only B among the participants, B gets
            // a new Participant while A keeps whatever participant it already had.
            for(memberItem in memberItems){
                val participant = participants.firstOrNull {
                    TextUtils.equals(memberItem.member.userId, it.userId)
                }
                participant?.let {
                    // The item holds a new Participant object built from the match's client and
                    // isUserInfoProvided flag, not the instance from the LiveData list.
                    memberItem.participant = Participant(participant.client,
                            participant.isUserInfoProvided)
                }
            }
        }
        // Every member is added in the given order, whether it was matched or not.
        items.addAll(memberItems)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Rebuilds the whole row list from the screen-share list, keeping that list's order. Each
        // entry becomes a new MemberItem, and entries with no matching non-screen-share
        // participant are left out. The observer is registered again on each attach to a
        // RecyclerView.
        sessionViewModel.screenShareListLive.observe(fragment as LifecycleOwner,
                Observer { it ->
                    if (pendingUpdates == 0 && it != null) {
                        // Reads the current sorted participants value at notification time; the
                        // observed value is only the screen-share list.
                        val participants    = sessionViewModel.sortedParticipantsLive.value?.toList()?.filter {
                            it.clientType != AMSDKClientType.TYPE_SCREEN_SHARE
                        }
                        val mutableList : MutableList<MemberItem> = mutableListOf()
                        for(item in it){
                            val memberItem = MemberItem()
                            memberItem.member = item.member
                            memberItem.serverTime = item.serverTime
                            participants?.let {
                                val participant = participants.firstOrNull {
                                    TextUtils.equals(item.member.userId, it.userId)
                                }
                                participant?.let {
                                    memberItem.participant = Participant(participant.client,
                                            participant.isUserInfoProvided)
                                    // Only matched entries are added, so the new row list can be
                                    // shorter than the screen-share list.
                                    mutableList.add(memberItem)
                                }
                            }

                        }
                        // The callback holds `this.items`, the same object that is cleared next.
                        // The diff must therefore be fully computed before the clear, or the old
                        // list would read as empty.
                        val result = DiffUtil.calculateDiff(
                                ParticipantDiffCallback(this.items,
                                        mutableList)
                        )
                        this.items.clear()
                        this.items.addAll(mutableList)
                        // Dispatched after the swap, so the insert, remove, move and change
                        // notifications match the new contents.
                        result.dispatchUpdatesTo(this@ParticipantListAdapter2)
                    }
                }
        )
        // Keeps the current rows and their order and only refreshes each row's participant.
        // Example: with rows A and B and participants A-camera and A-screen-share, A gets the
        // camera entry. B gets null and shows only member data.
        sessionViewModel.participantsLive.observe(fragment as LifecycleOwner,
                Observer { participants ->
                    if (pendingUpdates == 0 && participants != null) {
                        val itemList : MutableList<MemberItem> = mutableListOf()
                        for(item in this.items){
                            val memberItem = MemberItem()
                            memberItem.member = item.member
                            memberItem.serverTime = item.serverTime
                            // Replaces the participant even when it is set to null; a row whose
                            // user left loses its participant but stays in the list.
                            memberItem.participant = participants.firstOrNull {
                                TextUtils.equals(memberItem.member?.userId, it.userId) && it.clientType != AMSDKClientType.TYPE_SCREEN_SHARE
                            }

                            itemList.add(memberItem)
                        }
                        // Same order as the screen-share observer: diff first, then clear and
                        // refill, then dispatch.
                        val result = DiffUtil.calculateDiff(
                                ParticipantDiffCallback(this.items,
                                        itemList)
                        )
                        this.items.clear()
                        this.items.addAll(itemList)
                        result.dispatchUpdatesTo(this@ParticipantListAdapter2)

                    }
                }
        )
    }

    /**
     * Every view type inflates the same layout. attachToRoot is false because RecyclerView adds
     * the view itself.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(AppResources.LayoutRes.avmeeting_participant_list_item_joined_new, parent, false)
        return ParticipantViewHolder(
                fragment,
                itemView,
                sessionViewModel,
                operateViewModel
        )
    }

    /**
     * viewType is ignored, so the adapter has a single kind of holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    /**
     * Full bind from the backing list at the given position.
     */
    fun bindItem(holder: ParticipantViewHolder, position: Int){
        holder.bind(this, this.items[position] as MemberItem)
    }


    /**
     * Both paths end in a full bind. With no payloads, the library's default three-argument
     * onBindViewHolder calls the two-argument overload, which goes to bindItem. With payloads, the
     * row is rebound without reading them.
     */
    fun bindItemWithPayloads(holder: ParticipantViewHolder,
                             position: Int, payloads: MutableList<Any>){
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder.bind(this, this.items[position] as MemberItem)
        }
    }

    /**
     * The cast holds because onCreateViewHolder only creates ParticipantViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ParticipantViewHolder, position)
    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int,
                                  payloads: MutableList<Any>) {
        bindItemWithPayloads(holder as ParticipantViewHolder, position, payloads)
    }

    /**
     * Exchanges exactly the two entries, e.g. [A,B,C] with a move from 1 to 2 becomes [A,C,B].
     * Every call also sends the full order to the server, so a drag across several rows sends one
     * request per step.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        Collections.swap(this.items, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        // confCode is null when there is no join config or no meeting detail; it is passed on as
        // is.
        val config = MeetingSessionManager.getJoinConfig()
        val confCode = config?.meetingDetailConfig?.meetingCode
        MeetingLogger.logDebug("sortMember ", "onmove : " +
                fromPosition + "  " + toPosition)
        // Comma-separated user ids in the new order; items without participant or member are skipped
        val builder = StringBuilder()
        // The participant's user id is preferred over the member's, and rows with neither are
        // skipped. Example: A with participant uid p1, B with member only uid m2, and C with
        // participant uid c3 give "p1,m2,c3".
        for (index in this.items.indices) {
            val item = this.items.get(index)
            val participant = item?.participant
            var member = item?.member
            if(participant != null){
                builder.append(participant?.userId)
            }else if(member != null){
                builder.append(member?.userId)
            }else{
                continue
            }
            if(index < this.items.size - 1){
                builder.append(",")
            }
        }
        val sortedIds = builder.toString()

        // Sends the conference code with the joined id string in the new row order.
        operateViewModel.callMembers(confCode, sortedIds)
    }

    /**
     * Swipe dismissal changes nothing: no item is removed and no notification is sent.
     */
    override fun onItemDismiss(position: Int) {
    }

    /**
     * Holds the fragment and both view models so that bind can build actions and the click
     * handlers can open dialogs and send requests.
     */
    class ParticipantViewHolder(
            private val fragment : Fragment,
            itemView: View,
            private val sessionViewModel: MeetingSessionViewModel,
            private val operateViewModel : MeetingOperateViewModel
    ) :
            RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        private val participantItemView: View = itemView.findViewById(AppResources.IdRes.participantItemVie)
        private val nameText: TextView = itemView.findViewById(AppResources.IdRes.txtName)
        private val infoText: TextView = itemView.findViewById(AppResources.IdRes.txtInfo)
        private val avatarView: TaurusAvatarImageView = itemView.findViewById(
                AppResources.IdRes.imgAvatar)
        private val audioToggle: AvToggleMenu = itemView.findViewById(AppResources.IdRes.imgAudio)
        private val videoToggle: AvToggleMenu = itemView.findViewById(AppResources.IdRes.imgVideo)
        private val clockView: View = itemView.findViewById(AppResources.IdRes.imgClock)

        /**
         * Builds a new action list on each call. The row's click listener closes over that list
         * and the participant, so the sheet shows the actions as of the last bind. The lock
         * handlers therefore call adapter.notifyDataSetChanged to rebuild every row after a lock
         * change.
         */
        fun bind(
                adapter : ParticipantListAdapter2,
                listItem: MemberItem
    ) {
            // Name and avatar come from the member first, so rows without a participant still show
            // something. The other fields are reset here to their inflated state and set below only
            // when a participant exists.
            nameText.text = listItem.member.userName
            avatarView.setAvatar(listItem.member.userName, listItem.member.avatar)
            infoText.text = ""
            audioToggle.updateState(true)
            videoToggle.updateState(true)
            clockView.visibility = View.GONE
            participantItemView.setOnClickListener(null)
            // A row without a participant keeps the click listener cleared above, so tapping it
            // does nothing.
            listItem.participant?.let { participant ->
                nameText.text = if (participant.isHost() && participant.isPublisher()) {
                    participant.resolveName(itemView.context) + itemView.context.getString(
                            AppResources.StringRes.meeting_suffix_sponsor_me
                    )
                } else if (participant.isHost()) {
                    participant.resolveName(itemView.context) + itemView.context.getString(
                            AppResources.StringRes.meeting_suffix_sponsor
                    )
                } else if (participant.isPublisher()) {
                    participant.resolveName(itemView.context) + itemView.context.getString(
                            AppResources.StringRes.meeting_suffix_me
                    )
                } else {
                    participant.resolveName(itemView.context)
                }
                infoText.text = participant.getDetail()

                // The video toggle shows isVideoStreamEnabled, while the video menu label below is
                // chosen from isVideoOn.
                audioToggle.updateState(participant.isAudioOn())
                videoToggle.updateState(participant.isVideoStreamEnabled())
                val actionItems = ArrayList<BaseActionItem>()
                // Read once per bind; it decides the video, audio, all-lock, remove and
                // transfer-host actions.
                val isPublisherSelf = sessionViewModel.isPublisherSelf()
                // The video action is offered when the local side is the publisher or this row is
                // the publisher. Its label is close when isVideoOn and open otherwise.
                if (isPublisherSelf || participant.isPublisher()) {
                    val intentRes: Int = if (participant.isVideoOn()) {
                        AppResources.StringRes.meeting_close_video
                    } else {
                        AppResources.StringRes.meeting_open_video
                    }
                    actionItems.add(NormalActionItem.create("video", TaurusManager.getApplication().getString(intentRes)).setOnItemClickListener { item, container, pos -> toggleVideo(participant) })
                }
                if (isPublisherSelf || participant.isPublisher()) {
                    val menuTipRes: Int
                    // Label order: mic on gives close-mic. Mic off, not publisher-self and
                    // meetingState.joined gives the apply-to-talk label. Otherwise the label is
                    // open-mic. toggleAudio makes the matching apply-to-talk check itself.
                    if (participant.isAudioOn()) {
                        menuTipRes = AppResources.StringRes.meeting_close_mic
                    } else if (!isPublisherSelf && sessionViewModel.meetingState.joined) {
                        menuTipRes = AppResources.StringRes.av_apply_participant_talk
                    } else {
                        menuTipRes = AppResources.StringRes.meeting_open_mic
                    }
                    actionItems.add(NormalActionItem.create("audio", TaurusManager.getApplication().getString(menuTipRes)).setOnItemClickListener { item, container, pos -> toggleAudio(participant) })
                }
                MeetingLogger.logInfo(" allMemberSpeechEnabled ", " " + operateViewModel.allowCallOthers.value)
                // Lock actions and the lock icon apply only while meetingState.audioMuted is set;
                // otherwise the icon is hidden in the else branch at the end.
                if (sessionViewModel.meetingState.audioMuted) {
                    /**
                     * 全员锁麦
                     */
                    if (!TextUtils.isEmpty(sessionViewModel.allLockUserId)) {
                        // With allLockUserId set, the lock entry is shown disabled, and the icon
                        // appears only on the row whose userId equals allLockUserId.
                        actionItems.add(
                                DisableActionItem.create("lock", TaurusManager.getApplication().getString(AppResources.StringRes.meeting_member_lock))
                        )
                        if (TextUtils.equals(sessionViewModel.allLockUserId, participant.userId)) {
                            clockView.visibility = View.VISIBLE
                        } else {
                            clockView.visibility = View.GONE
                        }
                    } else if (!TextUtils.isEmpty(sessionViewModel.lockUserId)) {
                        // With only lockUserId set, the locked row offers unlock and shows the
                        // icon, and every other row offers lock.
                        if (TextUtils.equals(sessionViewModel.lockUserId, participant.userId)) {
                            clockView.visibility = View.VISIBLE
                            actionItems.add(
                                    NormalActionItem.create("unlock", TaurusManager.getApplication()
                                            .getString(AppResources.StringRes.meeting_member_unlock))
                                            .setOnItemClickListener { _, _, _ ->
                                                sessionViewModel.onUserUnlockRequested(participant.userId)
                                                // Rebinds all rows so the lock icon and the unlock
                                                // or lock entries follow the new lock id.
                                                adapter.notifyDataSetChanged()
                                            }
                            )
                        } else {
                            actionItems.add(
                                    NormalActionItem.create("lock", TaurusManager.getApplication()
                                            .getString(AppResources.StringRes.meeting_member_lock))
                                            .setOnItemClickListener { _, _, _ ->
                                                if(!TextUtils.isEmpty(participant.userId)){
                                                    // TextUtils.isEmpty is true for null, so userId is
                                                    // non-null past this check.
                                                    sessionViewModel.onUserLockRequested(participant.userId!!)
                                                    adapter.notifyDataSetChanged()
                                                }
                                            }
                            )
                            clockView.visibility = View.GONE
                        }
                    } else {
                        /**
                         * 单人锁麦
                         */
                        clockView.visibility = View.GONE
                        actionItems.add(
                                NormalActionItem.create("lock", TaurusManager.getApplication()
                                        .getString(AppResources.StringRes.meeting_member_lock))
                                        .setOnItemClickListener { _, _, _ ->
                                            if(!TextUtils.isEmpty(participant.userId)){
                                                sessionViewModel.onUserLockRequested(participant.userId!!)
                                                adapter.notifyDataSetChanged()
                                            }
                                        }
                        )
                    }
                    // Publisher-self gets an extra all-lock entry. On the row that is
                    // allLockUserId, it sends "lockMember" "off" for that id and then calls
                    // unlockAll. On any other row, it sends "on" for the row's user and then calls
                    // lockUserById.
                    if (isPublisherSelf) {
                        if (!TextUtils.isEmpty(sessionViewModel.allLockUserId) &&
                                TextUtils.equals(
                                        sessionViewModel.allLockUserId,
                                        participant.userId
                                )
                        ) {
                            actionItems.add(
                                    NormalActionItem.create("all_lock", TaurusManager.getApplication()
                                            .getString(AppResources.StringRes.meeting_member_all_unlock))
                                            .setOnItemClickListener { _, _, _ ->
                                                sessionViewModel.updateMeetingConfigItem(
                                                        sessionViewModel.allLockUserId, "lockMember", "off") {
                                                    // Runs inside the completion lambda given to
                                                    // updateMeetingConfigItem, so local lock state
                                                    // changes only when that lambda is invoked.
                                                    sessionViewModel.unlockAll()
                                                    adapter.notifyDataSetChanged()
                                                }
                                            }
                            )
                        } else {
                            actionItems.add(
                                    NormalActionItem.create("lock", TaurusManager.getApplication()
                                            .getString(AppResources.StringRes.meeting_member_all_lock))
                                            .setOnItemClickListener { _, _, _ ->
                                                if(!TextUtils.isEmpty(participant.userId)){
                                                    val userId = participant.userId!!
                                                    sessionViewModel.updateMeetingConfigItem(userId, "lockMember", "on") {
                                                        MeetingLogger.logDebug("ParticipantItemViewHolder ", " allLockSeeOne success")
                                                        // Locks by this row's id after the config update,
                                                        // then rebinds every row so the all-lock branch
                                                        // above takes effect.
                                                        sessionViewModel.lockUserById(participant.userId!!)
                                                        adapter.notifyDataSetChanged()
                                                    }
                                                }
                                            }
                            )
                        }
                    }
                } else {
                    clockView.visibility = View.GONE
                }
                // Removal is offered only to publisher-self and never on the publisher's own row.
                if (isPublisherSelf && !participant.isPublisher) {
                    actionItems.add(NormalActionItem.create("remove", TaurusManager.getApplication().getString(AppResources.StringRes.meeting_remove_member)).setOnItemClickListener { item, container, pos -> removeMember(participant) })
                }
                // Transfer host is offered to publisher-self on every row except the publisher
                // participant's own. It is a disabled item when the current session is locked or
                // inMeeting is true. Otherwise it opens a confirmation dialog and calls
                // requestLockAll with the meeting id and this user id.
                if (isPublisherSelf && !TextUtils.equals(sessionViewModel.getPublisherParticipant()?.userId,
                                participant.userId)
                ) {
                    actionItems.add(
                            if (MeetingSessionManager.getCurrentSession()?.locked == true) {
                                DisableActionItem.create(
                                        "transferHost",
                                        TaurusManager.getApplication()
                                                .getString(AppResources.StringRes.av_host_change)
                                )
                            } else if (MeetingSessionManager.getCurrentSession()?.inMeeting == true) {
                                DisableActionItem.create(
                                        "transferHost",
                                        TaurusManager.getApplication()
                                                .getString(AppResources.StringRes.av_host_change)
                                )
                            } else {
                                NormalActionItem.create("transferHost", TaurusManager.getApplication()
                                        .getString(AppResources.StringRes.av_host_change))
                                        .setOnItemClickListener { _, _, _ -> MeetingDialogs.showChangeHostDialog(
                                            fragment.activity,
                                                participant.getName()) {
                                            // Confirmation does nothing if the row has no user id,
                                            // because the `!!` below needs one.
                                            if (TextUtils.isEmpty(participant.userId)) {
                                                return@showChangeHostDialog
                                            }
                                            // 移交主持人
                                            sessionViewModel.requestLockAll(MeetingSessionManager.getMeetingId() ?: "",
                                                    participant.userId!!)
                                        } }

                            }
                    )
                }
                // With an empty action list, a tap shows no sheet.
                participantItemView.setOnClickListener(View.OnClickListener {
                    if (actionItems.isNotEmpty()) {
                        showActionSheet(actionItems)
                    }
                })
            }
        }

        /**
         * Does nothing when there is no publisher participant. If the publisher is neither host
         * nor audio-on: while joined it starts an apply-to-talk flow, and while videoMuted it
         * shows a toast; both return early. Otherwise the publisher's own row shows a tip and
         * reports mute or unmute. Another row gets a memberMicrophone config update. Both of these
         * then call sessionViewModel.toggleAudio.
         */
        private fun toggleAudio(participant: Participant) {
            val publisherParticipant = sessionViewModel.getPublisherParticipant()
            if (publisherParticipant != null) {
                if (!publisherParticipant.isHost && !publisherParticipant.isAudioOn) {
                    if (sessionViewModel.meetingState.joined) {
                        MeetingHelper.applyTalk(fragment.activity, sessionViewModel)
                        return
                    }
                    if (sessionViewModel.meetingState.videoMuted) {
                        MeetingHelper.showCenteredToast(TaurusManager.getApplication().getString(AppResources.StringRes.avmeeting_whole_has_notalk))
                        return
                    }
                }
                // Infix `or` evaluates both sides. True when the publisher is host or this row is
                // the publisher; any other case shows the can-not toast.
                val isSelf = publisherParticipant.isHost or participant.isPublisher
                MeetingLogger.logDebug(
                        MeetingHelper.getTag(),
                        "handle mute audio action, can do:" + isSelf + " " + publisherParticipant.isHost + "  " + participant.isPublisher)
                if (isSelf) {
                    if (participant.isPublisher) {
                        if (participant.isAudioOn) {
                            MeetingHelper.showCenteredToast(TaurusManager.getApplication().getString(AppResources.StringRes.avmeeting_tip_close_audio))
                        } else {
                            MeetingHelper.showCenteredToast(TaurusManager.getApplication().getString(AppResources.StringRes.avmeeting_tip_open_audio))
                        }
                        // The event name comes from isAudioOn read before
                        // sessionViewModel.toggleAudio is called at the end.
                        TraceReporter2.reportUserEvent(if (participant.isAudioOn) "mute" else "unmute",
                                MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID())
                    } else {
                        if (!TextUtils.isEmpty(participant.userId)) {
                            if (participant.isAudioOn) {
                                // The new state is the opposite of the current one: on sends
                                // "off", and off sends "on".
                                operateViewModel.updateUserConfigItem(participant.userId!!, "memberMicrophone", "off")
                            } else {
                                operateViewModel.updateUserConfigItem(participant.userId!!, "memberMicrophone", "on")
                            }
                            val keyValue = HashMap<String, String>(1)
                            keyValue.put("uid", participant.userId ?: "")
                            // Reported with the row's uid; the name again reflects the state
                            // before the update.
                            TraceReporter2.reportUserEvent(if (participant.isAudioOn) "close_member_microphone" else "open_member_microphone",
                                    MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID(), keyValue)
                        }
                    }
                    // Runs for both the own row and other rows, including another row whose user
                    // id is empty.
                    sessionViewModel.toggleAudio(participant)
                } else {
                    val toastContent = TaurusManager.getApplication().getString(AppResources.StringRes.meeting_can_not_mute_audio_tips)
                    if (!TextUtils.isEmpty(toastContent)) {
                        fragment.activity?.run {
                            MeetingToast.show(toastContent, this)
                        }
                    }
                }
            }
        }

        /**
         * A missing publisher participant makes isSelf false, which leads to the can-not toast.
         * Only the publisher's own row calls sessionViewModel.toggleVideo. Other rows send a
         * memberCamera config update instead.
         */
        private fun toggleVideo(participant: Participant) {
            val publisherParticipant = sessionViewModel.getPublisherParticipant()
            val isSelf = if (publisherParticipant != null) publisherParticipant.isHost or participant.isPublisher else false
            MeetingLogger.logDebug(MeetingHelper.getTag(),
                    "handle mute audio action, can do:" + isSelf + " " + publisherParticipant?.isMaster + "  " + participant.isPublisher)
            if (isSelf) {
                if (participant.isPublisher) {
                    if (participant.isVideoOn) {
                        MeetingHelper.showCenteredToast(TaurusManager.getApplication().getString(AppResources.StringRes.avmeeting_tip_close_video))
                    } else {
                        MeetingHelper.showCenteredToast(TaurusManager.getApplication().getString(AppResources.StringRes.avmeeting_tip_open_video))
                    }
                    sessionViewModel.toggleVideo(participant)
                } else {
                    if (!TextUtils.isEmpty(participant.userId)) {
                        if (participant.isVideoOn) {
                            // Turning a camera off shows its toast in the update's completion
                            // lambda. Turning it on shows the toast right after the call.
                            operateViewModel.updateUserConfigItem(participant.userId!!, "memberCamera", "off") {
                                MeetingHelper.showCenteredToast(TaurusManager.getApplication().getString(AppResources.StringRes.avmeeting_tip_close_video_send))
                            }
                        } else {
                            operateViewModel.updateUserConfigItem(participant.userId!!, "memberCamera", "on")
                            MeetingHelper.showCenteredToast(TaurusManager.getApplication().getString(AppResources.StringRes.avmeeting_tip_open_video_send))
                        }
                        val keyValue = HashMap<String, String>(1)
                        keyValue.put("uid", participant.userId ?: "")
                        // The event name uses isVideoOn as read before any change.
                        TraceReporter2.reportUserEvent(if (participant.isVideoOn) "close_member_camera" else "open_member_camera",
                                MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID(), keyValue)
                    }

                }
            } else {
                val toastContent = TaurusManager.getApplication().getString(AppResources.StringRes.meeting_can_not_mute_audio_tips)
                if (!TextUtils.isEmpty(toastContent)) {
                    fragment.activity?.run {
                        MeetingToast.show(toastContent, this)
                    }
                }
            }
        }

        /**
         * Opens the hang-up dialog only while the fragment is attached to an activity.
         */
        private fun removeMember(participant: Participant) {
            fragment.activity?.run {
                MeetingDialogs.showHangupOthersDialog(participant, sessionViewModel, this)
            }
        }

        /**
         * Builds the sheet with a fixed header and the collected items. Nothing is shown when the
         * fragment has no activity.
         */
        private fun showActionSheet(items: List<BaseActionItem>) {
            fragment.activity?.run {
                TaurusActionSheet.TaurusActionSheetBuilder("show")
                        .setHeaderTitle(TaurusManager.getApplication().getString(AppResources.StringRes.meeting_select_operate))
                        .addItems(items)
                        .build().show2(this)
            }
        }
    }

}
