package taurus

internal class ChatMemberContracts {
    interface MemberListView : BaseView<BasePresenter> {
        fun getCount(): Int
        fun onRefresh()
    }

    interface MemberListPresenter : BasePresenter {
        fun showMembers(userItems: List<MemberItem>, type: Int)
        /**
         * Both the map and its values may be null.
         */
        fun getCountsByType(): Map<String, Int?>?
    }
}
