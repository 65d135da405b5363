/*
 * Declares two interfaces for member actions. One exposes the member list and handles refresh,
 * removal by id and count updates. The other shows add-member dialogs and member or conversation
 * menus, opens a conversation and reports a selected member together with its ConvSelection.
 */
package taurus

import android.app.Activity
import com.alibaba.android.dingtalkim.utils.IMDialogUtils
import com.alibaba.wukong.im.Conversation

class MemberActionContract {

    interface Presenter : BaseView<BasePresenter2> {
        val members: List<MemberItem2>

        fun refresh()

        fun removeMember(memberId: Long)

        fun updateCount(count: Int)
    }

    interface View2 : BasePresenter2 {
        fun showAddMemberDialog(activity: Activity?, conversationIds: List<Long>, memberSelection: ConvSelection, dialogType: IMDialogUtils.ADD_MEMBER_DIALOG_TYPE?, extra: String?)

        fun showMemberMenu(activity: Activity, member: MemberItem2, selection: ConvSelection, holder: MemberViewHolder2)

        fun openConversation(activity: Activity?, conversation: Conversation?, isStartByMyself: Boolean)

        fun onMemberSelected(memberId: Long, selection: ConvSelection)

        fun showConvMenu(activity: Activity, conversation: ConvInfo, selection: ConvSelection)
    }
}
