/*
 * Compares two ParticipantItem lists for the diff in ParticipantAdapter.updateList. Rows match
 * when the items are equal, and their contents match when the participants' properties are the
 * same. When both sides have a participant, the PropertyChange between them becomes the payload
 * that the adapter merges for a partial rebind.
 */
package taurus

import android.support.v7.util.DiffUtil
import com.alibaba.alimeeting.uisdk.model.Participant

class ParticipantDiffCallback2(
        private val oldList: List<ParticipantItem>,
        private val newList: List<ParticipantItem>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        val otherParticipant = oldList[oldItemPosition].participant
        val newParticipant = newList[newItemPosition].participant

        // Both present: same only when no property changed. Old present and new absent: changed.
        // Old absent: same only when the new one is absent too.
        return if (otherParticipant != null && newParticipant != null) {
            Participant.PropertyChange(otherParticipant, newParticipant).getChangedProperties().isEmpty()
        } else if (otherParticipant != null && newParticipant == null) {
            false
        } else otherParticipant != null || newParticipant == null
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldParticipant = oldList[oldItemPosition].participant
        val newParticipant = newList[newItemPosition].participant

        // Null when either side lacks a participant, so the adapter gets no payload and does a
        // full bind.
        return if (oldParticipant != null && newParticipant != null) {
            Participant.PropertyChange(oldParticipant, newParticipant)
        } else null
    }
}
