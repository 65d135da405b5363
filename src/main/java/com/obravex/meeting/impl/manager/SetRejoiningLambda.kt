/*
 * When invoked, sets the meeting status of the handler's manager to rejoining through
 * setMeetingStatus.
 */
package com.obravex.meeting.impl.manager

import com.obravex.meeting.api.AMSDKMeetingStatus

internal class SetRejoiningLambda (
    private val handler: AMSDKMeetingManagerImpl.MeetingCallbackHandler
) : () -> Unit {
    override fun invoke() {
        handler.manager.setMeetingStatus(AMSDKMeetingStatus.STATUS_REJOINING)
    }
}
