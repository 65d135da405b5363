/*
 * Supplies a deferred rejoin log line with the leave code, and a null errorMsg prints as "null".
 */
package com.obravex.meeting.impl.manager

internal class RejoinMeetingWhenFailedMessage(
    private val internalLeaveCode: String,
    private val errorMsg: String?
) : () -> String {
    override fun invoke(): String =
        "rejoin meeting when failed " + internalLeaveCode + " " + errorMsg
}
