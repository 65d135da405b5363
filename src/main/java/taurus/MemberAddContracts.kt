/*
 * Declares the member-adding contracts. The presenter adds members to a conversation by id or from
 * ConvInfo and shows the add-member dialog. The view receives the added user ids, a numeric result
 * and user profiles, and supplies its current member items.
 */
package taurus

import android.app.Activity
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkim.utils.IMDialogUtils

internal class MemberAddContracts {
    interface MemberAddPresenter : BasePresenter2 {
        fun addMembers(cid: Long, convSelection: ConvSelection?)
        fun addMembersByInfo(activity: Activity?, info: ConvInfo?, selection: ConvSelection?)
        fun showAddMemberDialog(activity: Activity?, selectedUids: List<Long>?,
              previousUids: ConvSelection?,
              realCount: IMDialogUtils.ADD_MEMBER_DIALOG_TYPE?)
    }

    interface MemberAddView : BaseView<BasePresenter2> {
        fun onMembersAdded(userIds: List<Long>?)
        fun onAddResult(result: Int)
        fun showUserProfiles(userProfileObjects: List<UserProfileObject?>?)
        fun getMemberItems(): List<MemberItem2>
    }
}
