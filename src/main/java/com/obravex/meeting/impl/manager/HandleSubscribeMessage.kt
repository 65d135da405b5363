/*
 * Supplies a deferred log line for a subscribe event, built only when invoked.
 */
package com.obravex.meeting.impl.manager

import com.obravex.mediasdk.stream.AMRTCMediaStream
import taurus.MeetingMemberClient

internal class HandleSubscribeMessage(
    private val client: MeetingMemberClient?,
    private val mediaStream: AMRTCMediaStream
) : () -> String {
    override fun invoke(): String {
        // A null client prints as "null" in the text.
        return "handleSubscribe client:" + client?.uuid + " stream:" + mediaStream.streamId
    }
}
