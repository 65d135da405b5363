/*
 * Supplies a deferred log line for an unsubscribe event, and a null client prints as "null".
 */
package com.obravex.meeting.impl.manager

import taurus.MeetingMemberClient

internal class HandleUnSubscribeMessage(
    private val client: MeetingMemberClient?
) : () -> String {
    override fun invoke(): String {
        return "handleUnSubscribe client:" + client?.uuid + " stream"
    }
}
