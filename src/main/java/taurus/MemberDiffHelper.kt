package taurus

/**
 * Compares two member lists by uid and groups members into added, removed and changed lists under
 * keys 0, 1 and 2.
 */
object MemberDiffHelper {
    /**
     * 对比新旧成员列表
     *
     * @return key 为 0 的是新增成员，1 为移除的成员，2 为属性有变化的成员
     */
    fun diff(newList: List<MemberItem2>, oldList: List<MemberItem2>): Map<Int, List<MemberItem2>> {
        // Lookups use uid maps; with duplicate uids, associateBy keeps the last item for each key.
        val oldByUid = oldList.associateBy { it.uid }
        val added = newList.filter{ !oldByUid.containsKey(it.uid) }

        val newByUid = newList.associateBy { it.uid }
        val removed = oldList.filter{ !newByUid.containsKey(it.uid) }

        // Only uids in both lists are checked; old [1,2] and new [2,3] give added [3], removed
        // [1], and uid 2 checked.
        val changed = newList.filter { newOne ->
            var res = false
            oldByUid[newOne.uid]?.let { oldOne ->
                res = !isSameMember(newOne, oldOne)
            }
            res
        }
        return mapOf(
                0 to added,
                1 to removed,
                2 to changed)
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

        // Role ids count only when this switch is on.
        if (ImSwitchUtils.memberDiffOptEnabled()) {
            same = same && CollectionUtils7.listEquals(newOne.roleIds, oldOne.roleIds)
        }
        return same
    }
}
