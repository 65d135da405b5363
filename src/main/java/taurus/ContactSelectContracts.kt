package taurus

internal class ContactSelectContracts {
    interface ContactSelectPresenter : BasePresenter {
        /**
         * The selection may be null.
         */
        fun applySelection(selection: ConvSelection?)
    }

    interface ContactSelectView : BaseView<BasePresenter> {
        fun refreshView()
        fun showMembers(userItems: List<MemberItem>)
    }
}
