/*
 * Type-2 members get rank 3, sorting after ranks 0 to 2 and before letter ranks.
 */
package taurus

/**
 * 类型为 2 的成员排序等级固定为 3
 */
class SpecialTypeComparator : MemberComparator() {
    override fun rank(member: MemberItem2?): Char {
        if (member != null && member.getType() == 2L) {
            return 3.toChar()
        }
        return super.rank(member)
    }
}
