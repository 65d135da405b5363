/*
 * Groups two interfaces for custom group roles: one sets a keyword and chosen role id and exposes
 * roles, the other receives fetched members.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole

class CustomRoleContract {

    interface View2 : BasePresenter2 {
        fun setKeyword(keyword: String)

        fun setCustomRole(roleId: Long)

        val roles: List<CustomGroupRole>

        fun isEmpty(): Boolean
    }

    interface Presenter : BaseView<BasePresenter2> {
        fun onMembersFetched(members: List<MemberItem2>)
    }
}
