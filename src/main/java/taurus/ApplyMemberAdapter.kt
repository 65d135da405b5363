/*
 * Shows a list of members, each with a name, organisation, apply time, avatar and a check icon,
 * and lets the user pick some of them. The adapter keeps its own copy of the rows and refreshes it
 * by diffing against the session view model's layout list. The chosen members live in
 * selectedMembers, which is written to the operate view model's memberList after every change.
 * Observers registered on attach drive three flows: layout list changes update rows,
 * memberSyncFlag selects or clears everything, and an empty or null memberList clears the local
 * selection.
 */
package taurus

import android.arch.lifecycle.Observer
import android.support.v4.app.Fragment
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView
import com.alibaba.taurus.avmeeting.api.model.MemberListResp
import com.alibaba.taurus.avmeeting.impl.viewmodel.MeetingOperateViewModel

class ApplyMemberAdapter(
    private val fragment: Fragment,
    val meetingSessionViewModel: MeetingSessionViewModel,
    val meetingOperateViewModel: MeetingOperateViewModel,
    memberItems: List<MemberTab.MemberItem>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows bound by position index into this copy; it is replaced only in applyDiff.
     */
    private val memberDataList: MutableList<MemberTab.MemberItem> = arrayListOf()

    /**
     * The same list instance is assigned to memberList.value, so memberList observers receive this
     * mutable list itself, not a snapshot.
     */
    val selectedMembers: MutableList<MemberListResp.Member> = arrayListOf()

    init {
        memberDataList.addAll(memberItems)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return memberDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ApplyMemberViewHolder, position)
    }

    private fun applyDiff(list: List<MemberTab.MemberItem>) {
        // The diff must be computed against the old contents before they are cleared; computing it
        // after the clear would compare the new list with itself and dispatch no updates, leaving
        // rows stale.
        val diffCallback = MemberDiffCallback(memberDataList, list)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        memberDataList.clear()
        memberDataList.addAll(list)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        meetingSessionViewModel?.layoutListLive?.observe(fragment, object : Observer<List<MemberTab.MemberItem>> {
            override fun onChanged(o: List<MemberTab.MemberItem>?) {
                updateMembers(o)
            }

            fun updateMembers(list: List<MemberTab.MemberItem>?) {
                // Assumes the layout list never emits null; the non-null assertion throws if it
                // does.
                applyDiff(list!!)
            }

        })
        // Selects every member when the flag is true, clears the selection when false
        meetingOperateViewModel?.memberSyncFlag?.observe(fragment, object : Observer<Boolean> {
            override fun onChanged(selectAll: Boolean?) {
                updateSelection(selectAll)
            }

            fun updateSelection(selectAll: Boolean?) {
                // A null flag is ignored, and nothing happens while the layout list has no value
                // yet.
                if (selectAll != null) {
                    meetingSessionViewModel?.layoutListLive?.value?.let {

                        if (selectAll) {
                            selectedMembers.clear()
                            for (memberListItem in it) {
                                selectedMembers.add(memberListItem.member)
                            }
                        } else {
                            selectedMembers.clear()
                        }
                        // Setting memberList also fires the memberList observer below; on deselect
                        // the list is empty there, so selectedMembers is cleared a second time.
                        meetingOperateViewModel.memberList.value = selectedMembers
                        // A full rebind is needed because every row's check icon may change at
                        // once.
                        notifyDataSetChanged()
                    }
                }
            }
        })
        meetingOperateViewModel?.memberList?.observe(fragment, object : Observer<List<MemberListResp.Member>> {
            override fun onChanged(o: List<MemberListResp.Member>?) {
                updateSelectedMembers(o)
            }

            fun updateSelectedMembers(list: List<MemberListResp.Member>?) {
                if (list.isNullOrEmpty()) {
                    // Only an empty or null list clears the selection; a non-empty list is
                    // ignored, since selectedMembers is already the source of that value.
                    selectedMembers.clear()
                }
            }

        })
    }

    fun inflateHolder(parent: ViewGroup, i: Int): ApplyMemberViewHolder {
        // viewType is not used, so every row uses the same layout; attachToRoot is false because
        // the RecyclerView adds the view itself.
        val view = LayoutInflater.from(parent.context).inflate(AppResources4.LayoutRes.avmeeting_participant_list_item_apply_member, parent, false)
        return ApplyMemberViewHolder(fragment, meetingSessionViewModel, meetingOperateViewModel, view)
    }

    private fun twoDigits(i: Int): String {
        // Pads to two characters, for example 7 becomes "07" and 12 stays "12".
        return if (i < 10) {
            "0${i}"
        } else {
            "${i}"
        }
    }

    fun bindItem(b: ApplyMemberViewHolder, i: Int) {
        val member = memberDataList[i].member
        if (member != null) {
            b.userNameView.text = member.userName
            b.orgNameView.text = member.orgInfo
            // Cleared first because holders are recycled; without this, a member with no applyTime
            // would show the previous row's time.
            b.applyTimeView.text = ""
            member.applyTime?.let {
                // For example, hour 9 and minute 5 display as "09:05".
                b.applyTimeView.text = "${twoDigits(TimeUtils.hourOf(it))}:${twoDigits(TimeUtils.minuteOf(it))}"
            }
            // Selection is looked up with the Member's equality, so the icon reflects
            // selectedMembers rather than any earlier state of the holder.
            b.isChecked = selectedMembers.contains(member)
            if (b.isChecked) {
                b.checkBox.setIconFont(TaurusManager.getApplication().getString(AppResources4.StringRes.taurus_v2_icon_checkcircle_fill))
                b.checkBox.setIconFontColor(TaurusManager.getApplication().getResources().getColor(AppResources4.ColorRes.av_apply_list_check_icon_select))
            } else {
                b.checkBox.setIconFont(TaurusManager.getApplication().getString(AppResources4.StringRes.taurus_v2_icon_circle_line))
                b.checkBox.setIconFontColor(TaurusManager.getApplication().getResources().getColor(AppResources4.ColorRes.av_apply_list_check_icon_un_select))
            }
            b.avatarView.setCircleAvatar(member.userName, member.avatar)
            // The listener is replaced on every bind, so a recycled holder's click acts on the
            // member it currently shows.
            b.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Toggles against the flag set at bind time and updates only this row, without
                    // rebinding it.
                    b.isChecked = !b.isChecked

                    if (b.isChecked) {
                        b.checkBox.setIconFont(TaurusManager.getApplication().getString(AppResources4.StringRes.taurus_v2_icon_checkcircle_fill))
                        b.checkBox.setIconFontColor(TaurusManager.getApplication().getResources().getColor(AppResources4.ColorRes.av_apply_list_check_icon_select))
                        selectedMembers.add(member)
                    } else {
                        b.checkBox.setIconFont(TaurusManager.getApplication().getString(AppResources4.StringRes.taurus_v2_icon_circle_line))
                        b.checkBox.setIconFontColor(TaurusManager.getApplication().getResources().getColor(AppResources4.ColorRes.av_apply_list_check_icon_un_select))
                        selectedMembers.remove(member)
                    }
                    // Publishes the selection after each click so other memberList observers see
                    // the change.
                    meetingOperateViewModel.memberList.value = selectedMembers

                }

            })
        }
    }

    /**
     * Looks up its views once when it is created; each non-null assertion throws if the inflated
     * layout lacks that id.
     */
    class ApplyMemberViewHolder(private val fragment: Fragment, private val meetingSessionViewModel: MeetingSessionViewModel,
        private val meetingOperateViewModel: MeetingOperateViewModel,
        private val rootView: View) : RecyclerView.ViewHolder(rootView) {

        val checkBox = rootView.findViewById<IconFontImageView>(AppResources4.IdRes.iv_checkbox)!!
        val avatarView = rootView.findViewById<TaurusAvatarImageView>(AppResources4.IdRes.iv_avatar)!!
        val userNameView = rootView.findViewById<TextView>(AppResources4.IdRes.tv_user_name)!!
        val orgNameView = rootView.findViewById<TextView>(AppResources4.IdRes.tv_org_name)!!
        val applyTimeView = rootView.findViewById<TextView>(AppResources4.IdRes.tv_apply_time)!!
        /**
         * Mirrors whether the bound member is in selectedMembers; bindItem resets it and a click
         * flips it.
         */
        var isChecked = false
    }

}
