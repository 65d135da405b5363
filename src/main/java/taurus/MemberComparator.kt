/*
 * Orders members by a char rank, lowest first, then breaks ties by sort index at rank 1 and by
 * sort name otherwise. Ranks here are 0 for type 1, 1 for a non-negative sort index, and otherwise
 * the sort name's first letter, with '#' mapped to '{' so it follows 'z'. Subclasses add ranks 2
 * to 4 between these and the letters.
 */
package taurus

/**
 * 先按排序等级比较, 等级相同时按序号或排序名称比较
 */
open class MemberComparator : Comparator<MemberItem2> {
    override fun compare(o1: MemberItem2?, o2: MemberItem2?): Int {
        return compareMembers(o1, o2)
    }

    fun compareMembers(m1: MemberItem2?, m2: MemberItem2?): Int {
        val rank1 = rank(m1)
        val rank2 = rank(m2)
        if (rank1 == rank2) {
            val staff = rank1 == 1.toChar()

            // Sort indexes are compared as strings, so 10 sorts before 9.
            var s1 = if (staff) m1?.getSortIndex()?.toString() ?: "" else m1?.getSortName() ?: ""
            var s2 = if (staff) m2?.getSortIndex()?.toString() ?: "" else m2?.getSortName() ?: ""
            return s1.compareTo(s2)
        }
        return if (rank1 > rank2) 1 else -1
    }


    open fun rank(member: MemberItem2?): Char {
        // The sort index check runs first, so a type-1 member with index 0 still gets rank 1.
        if (member != null && member.getSortIndex() >= 0) {
            return 1.toChar() // '\u0001'
        } else if (member?.getType() == 1L) {
            return 0.toChar()
        } else {
            // 其他成员按排序名称的首字母排序
            var ch = StringUtils3.getFirstLetter(member?.getSortName(), '#')
            if (ch == '#') {
                ch = '{' // 特殊处理 '#' 排在 'z' 后面
            }
            return ch
        }
    }

    companion object
}
