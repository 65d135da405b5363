/*
 * Declares the view and presenter contracts for a member list screen, each built on the shared
 * BaseView and BasePresenter2 types.
 */
package taurus

internal class ChatMemberContracts {
    interface MemberListView : BaseView<BasePresenter2> {
        fun getCount(): Int
        fun onRefresh()
    }

    interface MemberListPresenter : BasePresenter2 {
        fun showMembers(userItems: List<MemberItem2>, type: Int)
        fun getCountsByType(): Map<String, Int?>?
    }
}
