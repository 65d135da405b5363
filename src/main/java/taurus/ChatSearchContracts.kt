package taurus

internal class ChatSearchContracts {
    interface ChatSearchPresenter : BasePresenter {
        /**
         * The keyword is non-null, and results are shown as MemberItem lists.
         */
        fun search(keyword: String)
    }

    interface ChatSearchView : BaseView<BasePresenter> {
        fun showSearchResult(userItems: List<MemberItem>)
    }
}
