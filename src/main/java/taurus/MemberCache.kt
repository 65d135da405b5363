/*
 * Member cache keyed by conversation id cid, with read, count, replace, add, delete and evict
 * operations.
 */
package taurus

interface MemberCache {

    /**
     * 清空缓存
     */
    fun clearAll()

    fun getMembers(cid: String): List<MemberItem2>

    fun getMembersByIds(cid: String, memberIds: List<Long>?): List<MemberItem2>

    /**
     * In the shown implementations the Int results count affected members, and 0 means nothing
     * changed.
     */
    fun putMembers(cid: String, members: List<MemberItem2>): Int

    fun evictMembers(cid: String): Int

    fun countMembers(cid: String): Int

    fun addMembers(cid: String, members: List<MemberItem2>, excludeSelf: Boolean): Int

    fun deleteMembersByIds(cid: String, memberIds: List<Long>?): Int

    fun removeMembers(cid: String, members: List<MemberItem2>): Int

}
