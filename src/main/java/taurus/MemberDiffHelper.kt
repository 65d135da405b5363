package taurus

object MemberDiffHelper {
    /**
     * 对比新旧成员列表
     *
     * @return key 为 0 的是新增成员，1 为移除的成员，2 为属性有变化的成员
     */
    fun diff(newList: List<MemberItem2>, oldList: List<MemberItem2>): Map<Int, List<MemberItem2>> {
        // associateBy keeps the last entry per uid, so duplicate uids are compared against the
        // later one.
        val map = oldList.associateBy { it.uid }
        val list3 = newList.filter{ !map.containsKey(it.uid) }

        val map2 = newList.associateBy { it.uid }
        val list4 = oldList.filter{ !map2.containsKey(it.uid) }

        // Only uids present in both lists can land here; new members never do.
        val list5 = newList.filter { newOne ->
            var res = false
            map[newOne.uid]?.let { oldOne ->
                res = !isSameMember(newOne, oldOne)
            }
            res
        }
        return mapOf(
                0 to list3,
                1 to list4,
                2 to list5)
    }

    /**
     * 判断两个成员是否相同
     *
     * @return 返回 `true` 当且仅当这两个成员相同
     */
    private fun isSameMember(newOne: MemberItem2, oldOne: MemberItem2): Boolean {
        var same = newOne.type == oldOne.type
                && newOne.name == oldOne.name
                && newOne.status == oldOne.status
                && newOne.nick == oldOne.nick
                && newOne.remark == oldOne.remark

        // Role changes count as a difference only while this switch is on.
        if (ImSwitchUtils.memberDiffOptEnabled()) {
            same = same && CollectionUtils7.listEquals(newOne.roleIds, oldOne.roleIds)
        }
        return same
    }
}
