package com.obravex.meeting.impl.host

import com.obravex.meeting.api.host.AMSDKHostCallBack
import com.obravex.meeting.api.member.AMSDKMeetingClient

/** Relays a host join to the host callback. */
internal class HostJoinedCall(
    private val delegateCall: AMSDKHostCallBack,
    private val client: AMSDKMeetingClient
) : Function0<Unit> {
    /**
     * Each invoke calls the delegate again; nothing prevents repeated delivery.
     */
    override fun invoke() {
        delegateCall.onHostJoined(client)
    }
}
