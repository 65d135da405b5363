/*
 * Declares interfaces for member selection: loading, a count, showing members by scene, and a
 * count map.
 */
package taurus

class MemberSelectContract {

    interface Presenter : BaseView<BasePresenter2> {
        fun hideLoading()

        val count: Int
    }

    interface View2 : BasePresenter2 {
        fun showMemberList(members: List<MemberItem2>, scene: Int)

        val countMap: Map<String, Int>
    }
}
