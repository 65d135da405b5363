/*
 * Defines a contact selection presenter that applies a ConvSelection, and the view it refreshes
 * with member items.
 */
package taurus

internal class ContactSelectContracts {
    interface ContactSelectPresenter : BasePresenter2 {
        fun applySelection(selection: ConvSelection?)
    }

    interface ContactSelectView : BaseView<BasePresenter2> {
        fun refreshView()
        fun showMembers(userItems: List<MemberItem2>)
    }
}
