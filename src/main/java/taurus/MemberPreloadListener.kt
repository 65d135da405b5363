/*
 * Receives each preloaded member batch after MemberPreload stores it.
 */
package taurus

interface MemberPreloadListener {
    fun onMembersPreloaded(cid: String, members: MutableList<MemberItem2>)
}
