/*
 * Declares interfaces for a member list: one shows members, shows loading and gives its Fragment;
 * the other exposes ids and selects members.
 */
package taurus

import android.support.v4.app.Fragment

class MemberListContract {

    interface Presenter : BaseView<BasePresenter2> {
        fun showMembers(members: MutableList<MemberItem2>)

        fun showLoading3()

        fun getFragment(): Fragment?
    }

    interface View2 : BasePresenter2 {
        val memberIds: List<Long>

        fun selectMember(selection: ConvSelection)
    }
}
