/*
 * Records the ICE connect start, then connects the manager's media connection if one exists; when
 * it is null, only the record happens.
 */
package com.obravex.meeting.impl.manager

import com.obravex.meeting.impl.loggor.AMSDKMonitor

internal class IceConnectLambda (
    private val handler: AMSDKMeetingManagerImpl.MeetingCallbackHandler
) : () -> Unit {
    override fun invoke() {
        AMSDKMonitor.recordStart("meeting.iceConnect")
        handler.manager.mediaConnection?.connect()
    }
}
