/*
 * Publishes whether the local publisher's video is on, derived from a participants LiveData and
 * emitted only when the value changes.
 */
package taurus

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.Observer
import com.alibaba.alimeeting.uisdk.model.Participant

class PublisherVideoLiveData(participants: LiveData<List<Participant>>) : MediatorLiveData<Boolean>() {

    /**
     * Holds the last emitted value. Because it starts at null, a list with no publisher emits
     * nothing at first.
     */
    private var lastVideoOn: Boolean? = null

    init {
        addSource(participants, object: Observer<List<Participant>> {
            override fun onChanged(list: List<Participant>?) {
                updateValue(list)
            }

            private fun updateValue(list: List<Participant>?) {
                val self = list?.firstOrNull { it.isPublisher }
                // This deduplicates: the states true, true, false emit true and then false. A
                // missing publisher or a null list yields null.
                if (lastVideoOn == self?.isVideoOn) {
                    return
                }

                value = self?.isVideoOn
                lastVideoOn = value
            }
        })
    }
}
