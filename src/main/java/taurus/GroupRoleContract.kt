package taurus

import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole
import com.alibaba.wukong.im.Conversation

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

        val customRole: CustomGroupRole?

        val customRoles: List<CustomGroupRole>

        fun updateGroupRole(roleName: String, targets: List<Long>)

        /** Loads the roles the conversation cid defines; selectedRoleIds stay picked. */
        fun loadRoles(cid: String?, selectedRoleIds: List<*>?)

        /** The member search changed, so a role filter picked before no longer applies. */
        fun onSearchTextChanged()
    }

    /** The member page that shows the group's roles as labels above the list. */
    interface View : BaseView<BasePresenter2>, ChatHost {
        fun onGroupRolesLoaded(data: List<CustomGroupRole>?)

        fun getTrackArgs(): Map<String, String>?

        fun notifyDataChanged()
    }
}
