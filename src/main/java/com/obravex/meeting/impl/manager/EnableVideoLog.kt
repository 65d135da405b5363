/*
 * Formats an enable-video log line with the action source, user id, requested flag, the client's
 * video stream status and a stream identity.
 */
package com.obravex.meeting.impl.manager

import taurus.MeetingMemberClient

internal class EnableVideoLog (
    private val actionSource: String,
    private val client: MeetingMemberClient,
    private val enable: Boolean
) : () -> String {
    override fun invoke(): String {
        // The stream is shown by its hash code, or by 0 when getStream returns null.
        return "enableVideo $actionSource ${client.userId}" +
                "  enable:$enable" +
                "  receiveVideoStatus:${client.isVideoStreamEnabled}" +
                "  stream:${client.getStream()?.hashCode() ?: 0}"
    }
}
