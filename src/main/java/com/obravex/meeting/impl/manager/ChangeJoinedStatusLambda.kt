/*
 * When invoked, records the sdkJoined start at the given time, then checks and prints the join
 * process for that time.
 */
package com.obravex.meeting.impl.manager

import com.obravex.meeting.impl.loggor.AMSDKMonitor

internal class ChangeJoinedStatusLambda (
    private val time: Long
) : () -> Unit {
    override fun invoke() {
        AMSDKMonitor.recordStart("meeting.sdkJoined", time)
        AMSDKMonitor.checkAndPrintJoinProcess("meetingJoin", time)
    }
}
