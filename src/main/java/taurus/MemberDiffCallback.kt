/*
 * Compares two member lists for DiffUtil: rows match when the whole MemberItem is equal, and their
 * contents match when the member fields are equal.
 */
package taurus

import android.support.v7.util.DiffUtil

class MemberDiffCallback(private val oldItems: List<MemberTab.MemberItem>, private val newItems: List<MemberTab.MemberItem>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return oldItem.member == newItem.member
    }

    /**
     * No payload is given, so each row DiffUtil reports as changed is rebound in full.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return null
    }
}
