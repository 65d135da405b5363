/*
 * Marked members get rank 2, checked before the base ranks, sorting before letter ranks.
 */
package taurus

/**
 * 被标记的成员排序等级固定为 2
 */
class MarkedMemberComparator : MemberComparator() {
    override fun rank(member: MemberItem2?): Char {
        if (member?.isMarked() == true) {
            return 2.toChar()
        }
        return super.rank(member)
    }
}
