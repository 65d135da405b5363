/*
 * Republishes every incoming participants list with the publisher moved to the front, without
 * deduplication.
 */
package taurus

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.Observer
import com.alibaba.alimeeting.uisdk.model.Participant

class SortedParticipantsLiveData(participants: LiveData<List<Participant>>) : MediatorLiveData<List<Participant>>() {

    init {
        addSource(participants, object: Observer<List<Participant>> {
            override fun onChanged(list: List<Participant>?) {
                updateValue(list)
            }

            private fun updateValue(list: List<Participant>?) {
                // Comparing rhs with lhs puts true before false. sortedWith is stable, so the
                // other participants keep their incoming order, and a null list emits null.
                value = list?.sortedWith(Comparator { lhs: Participant, rhs: Participant -> rhs.isPublisher.compareTo(lhs.isPublisher) })
            }
        })
    }
}
