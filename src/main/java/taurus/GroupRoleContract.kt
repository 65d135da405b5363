package taurus

import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole

/**
 * Presenter extends BaseView and View2 extends BasePresenter2, as declared for the group role
 * screen.
 */
class GroupRoleContract {

    interface Presenter : BaseView<BasePresenter2> {
        fun showMembers(members: List<MemberItem2>)

        val roleNames: Map<String, String>

        fun setGroupId(groupId: Long)
    }

    interface View2 : BasePresenter2 {
        fun clearSelection()

        val customRole: CustomGroupRole

        val customRoles: List<CustomGroupRole>

        fun updateGroupRole(roleName: String, targets: List<Long>)
    }
}
