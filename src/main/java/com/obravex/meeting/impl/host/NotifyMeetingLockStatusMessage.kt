/*
 * Formats a log line reporting the lock status as true or false.
 */
package com.obravex.meeting.impl.host

internal class NotifyMeetingLockStatusMessage(
    private val lockStatus: Boolean
) : () -> String {
    override fun invoke(): String {
        return "notifyMeetingLockStatusChanged $lockStatus"
    }
}
