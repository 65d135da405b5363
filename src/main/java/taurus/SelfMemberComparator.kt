/*
 * Gives the logged-in user rank 4, checked before the base ranks, so it sorts after ranks 0 to 3
 * and before letter ranks. The current uid is read on every rank call.
 */
package taurus

import com.alibaba.android.dingtalk.userbase.UserEngineInterface

/**
 * 当前登录用户的排序等级固定为 4
 */
class SelfMemberComparator : MemberComparator() {

    override fun rank(member: MemberItem2?): Char {
        val self: Long? = member?.getUid()
        val uid = UserEngineInterface.getInterfaceImpl().currentUid

        if (self != null && self == uid.toLong()) {
            return 4.toChar()
        }
        return super.rank(member)
    }
}
