/*
 * When invoked, passes the stored time to AMSDKMonitor to record the join start and then check the
 * join process.
 */
package com.obravex.meeting.impl.manager

import com.obravex.meeting.impl.loggor.AMSDKMonitor

internal class OnMeetingJoinedMonitor(
    private val time: Long
) : () -> Unit {
    override fun invoke() {
        AMSDKMonitor.recordStart("meeting.sdkJoined", time)
        AMSDKMonitor.checkAndPrintJoinProcess("meetingJoin", time)
    }
}
