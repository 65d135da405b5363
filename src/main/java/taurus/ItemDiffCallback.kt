package taurus

import android.support.v7.util.DiffUtil

class ItemDiffCallback(
        private val oldList: List<MemberTab.MemberItem>,
        private val newList: List<MemberTab.MemberItem>
) : DiffUtil.Callback() {

    /**
     * Items match when the whole objects are equal; their contents, when the member is in the same
     * state (a ringing member's row turns to not answered, a called one's back to calling).
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].equals(newList[newItemPosition])
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].member?.userId == newList[newItemPosition].member?.userId
                && oldList[oldItemPosition].member?.acceptStatus == newList[newItemPosition].member?.acceptStatus
    }

    /**
     * A null payload makes every changed row rebind in full.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return null
    }
}
