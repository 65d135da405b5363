/*
 * Supplies a deferred log line carrying the meeting-joined flag.
 */
package com.obravex.meeting.impl.manager

internal class OnMeetingJoinedMessage(
    private val isMeetingJoined: Boolean
) : () -> String {
    override fun invoke(): String = "onJoinedMeeting " + isMeetingJoined
}
