/*
 * Log line for skipping the stream-video action because the member's media stream is null, naming
 * the user id.
 */
package com.obravex.meeting.impl.manager

import taurus.MeetingMemberClient

internal class EnableVideoNoStreamLog (
    private val client: MeetingMemberClient
) : () -> String {
    override fun invoke(): String {
        return "skip streamVideo action as mediaStream is null, " +
                " ${client.userId}"
    }
}
