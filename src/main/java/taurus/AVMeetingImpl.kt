/*
 * Implements AVMeetingInterface by delegating to shared objects. isRunning reads
 * MeetingSessionManager's joining flag, and start and stop forward to the session manager and the
 * UI listener.
 */
package taurus

import com.alibaba.taurus.avmeeting.api.AVMeetingInterface

internal class AVMeetingImpl : AVMeetingInterface {
    private val tag = "AVMeetingImpl"

    override fun isRunning(): Boolean {
        return MeetingSessionManager.joiningMeeting
    }

    override fun start() {
        MeetingSessionManager.leaveMeeting()
    }

    override fun stop() {
        MeetingSdk.uiListener?.onMeetingStarted()
    }
}
