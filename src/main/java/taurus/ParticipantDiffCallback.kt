/*
 * Compares two participant lists for DiffUtil. A row counts as unchanged only when participant and
 * member are present or absent on both sides alike, a coarse comparison of the participants finds
 * nothing, and the members are equal. Changed rows with a participant on both sides get a
 * CoarseChange as payload.
 */
package taurus

import android.support.v7.util.DiffUtil
import com.alibaba.alimeeting.uisdk.model.Participant

internal class ParticipantDiffCallback(private val oldItems: List<MemberTab.MemberItem>,
                                       private val newItems: List<MemberTab.MemberItem>)
    : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return oldItem == newItem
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

        // A participant or member that appears or disappears between the lists marks the row as
        // changed before any deeper comparison.
        if (oldItem.participant != null && newItem.participant == null) {
            return false
        }
        if (oldItem.participant == null && newItem.participant != null) {
            return false
        }

        if (oldItem.member != null && newItem.member == null) {
            return false
        }
        if (oldItem.member == null && newItem.member != null) {
            return false
        }

        // True when CoarseChange finds no changed properties. With no participant on either side
        // it is false, so a row with both participants null and equal members still returns false
        // and is rebound.
        val participantChanged = if (oldItem.participant != null && newItem.participant != null) {
            Participant.CoarseChange(oldItem.participant!!, newItem.participant!!).getChangedProperties().isEmpty()
        } else {
            false
        }

        val memberChanged = oldItem.member == newItem.member
        return participantChanged && memberChanged
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        // When either side lacks a participant, or an index is out of range, the superclass
        // payload is returned instead.
        if (oldItemPosition < oldItems.size && newItemPosition < newItems.size) {
            val oldParticipant = oldItems[oldItemPosition].participant
            val newParticipant = newItems[newItemPosition].participant
            if (oldParticipant != null && newParticipant != null) {
                return Participant.CoarseChange(oldParticipant, newParticipant)
            }

        }
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
