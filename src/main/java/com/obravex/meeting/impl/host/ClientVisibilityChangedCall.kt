/*
 * Captures a visibility change for a batch of clients and forwards it unchanged to the host
 * callback when invoked.
 */
package com.obravex.meeting.impl.host

import com.obravex.meeting.api.host.AMSDKHostCallBack
import com.obravex.meeting.api.member.AMSDKMeetingClient

/** Relays a client visibility change to the host callback. */
internal class ClientVisibilityChangedCall(
    private val delegateCall: AMSDKHostCallBack,
    private val clients: List<AMSDKMeetingClient>,
    private val hidden: Boolean
) : Function0<Unit> {
    /**
     * All listed clients share one hidden flag.
     */
    override fun invoke() {
        delegateCall.onClientVisibilityChanged(clients, hidden)
    }
}
