/*
 * Sorts null members last and type-1 members first, then orders members by group. When the pivot
 * has a positive group id, its group comes first; otherwise group id 0 goes last. The remaining
 * groups follow the pinyin of their group names, and members of the same group fall back to
 * MemberComparator.
 */
package taurus

/**
 * 枢轴（pivot item）所在的分组置顶, 同组成员使用默认比较策略
 */
class PivotMemberComparator(private val pivot: MemberItem2?) : Comparator<MemberItem2> {

    private val baseComparator: MemberComparator

    init {
        baseComparator = MemberComparator()
    }

    override fun compare(o1: MemberItem2?, o2: MemberItem2?): Int {
        return compareMembers(o1, o2)
    }

    fun compareMembers(m1: MemberItem2?, m2: MemberItem2?): Int {
        // 为空时的处理
        if (m1 == null && m2 == null) {
            return 0
        }
        if (m1 == null) {
            return 1
        }
        if (m2 == null) {
            return -1
        }
        if (m1.getType() == 1L && m2.getType() != 1L) { // 无论是否为枢轴项, 始终排在第一位
            return -1
        }
        if (m2.getType() == 1L && m1.getType() != 1L) { // 无论是否为枢轴项, 始终排在第一位
            return 1
        }
        // 其他情况
        val g1 = m1.getGroupId()
        val g2 = m2.getGroupId()
        if (g1 != g2) { // 处于不同分组时
            // With a positive pivot group, the group-0-last rule is skipped: two non-pivot groups,
            // group 0 included, are ordered only by group-name pinyin.
            if (pivot != null && pivot.getGroupId() > 0) {
                // 枢轴所在分组置顶
                if (pivot.getGroupId() == g1) {
                    return -1
                } else if (pivot.getGroupId() == g2) {
                    return 1
                }
            } else {
                // 分组 id 为 0 的排在后面
                if (g1 == 0L) {
                    return 1
                } else if (g2 == 0L) {
                    return -1
                }
            }
            // 按分组名称排序
            val p1 = PinyinCache.instance.getPinyin(m1.getGroupName())
            val p2 = PinyinCache.instance.getPinyin(m2.getGroupName())
            // Groups whose name has no pinyin sort after named groups and tie with each other.
            if (p1.isNullOrEmpty() && p2.isNullOrEmpty()) {
                return 0
            }
            if (p1.isNullOrEmpty()) { // m1 的顺序低于 m2
                return 1
            }
            if (p2.isNullOrEmpty()) {
                return -1
            }
            return p1.compareTo(p2!!)
        }
        // 同组时使用默认比较
        return baseComparator.compareMembers(m1, m2)
    }
}
