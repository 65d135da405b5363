/*
 * Observes participant updates and removes the uuid of each reported participant from the
 * talking-speaker registry. A null update is ignored, so the registry changes only for a real
 * participant.
 */
package com.alibaba.alimeeting.avmeeting.ui.fragment

import android.arch.lifecycle.Observer
import com.alibaba.alimeeting.uisdk.model.Participant
import taurus.TalkingSpeakerRegistry

object ParticipantObserver : Observer<Participant> {
    override fun onChanged(participant: Participant?) {
        handleParticipant(participant)
    }

    private fun handleParticipant(participant: Participant?) {
        participant?.let {
            TalkingSpeakerRegistry.removeSpeaker(it.uuid)
        }
    }
}
