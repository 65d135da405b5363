/*
 * Pairs a search presenter that takes a keyword with a view that displays the matching member
 * items.
 */
package taurus

internal class ChatSearchContracts {
    interface ChatSearchPresenter : BasePresenter2 {
        fun search(keyword: String)
    }

    interface ChatSearchView : BaseView<BasePresenter2> {
        fun showSearchResult(userItems: List<MemberItem2>)
    }
}
