package com.obravex.meeting.impl.host

import com.obravex.meeting.api.host.AMSDKHostCallBack
import com.obravex.meeting.api.member.AMSDKMeetingClient

/** Relays a host change to the host callback. */
internal class HostChangedCall(
    private val delegateCall: AMSDKHostCallBack,
    private val client: AMSDKMeetingClient
) : Function0<Unit> {
    /**
     * Reports only the client given at construction; no previous host is passed.
     */
    override fun invoke() {
        delegateCall.onHostChanged(client)
    }
}
