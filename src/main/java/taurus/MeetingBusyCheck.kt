package taurus

import android.text.TextUtils

/*
 * MeetingHelper's checks of an incoming call against the meeting or call already going on. They
 * stand apart from MeetingHelper because they read MeetingSessionManager and AvCallManager.
 */

/** Whether [meetingId] is the meeting this device is in right now. */
fun MeetingHelper.isInCurrentMeetingSession(meetingId: String?): Boolean {
    if (TextUtils.isEmpty(meetingId)) {
        return false
    }
    return (MeetingSessionManager.sessionActive || MeetingSessionManager.isInMeeting()) &&
            TextUtils.equals(meetingId, MeetingSessionManager.getMeetingId())
}

/**
 * Whether an incoming call for [meetingId] meets this device busy: in another meeting, or in a
 * call. A call for the meeting already joined does not count as busy.
 */
fun MeetingHelper.handleInMeetingCall(meetingId: String?): Boolean {
    if (isInCurrentMeetingSession(meetingId)) {
        return false
    }
    return MeetingSessionManager.isInMeeting() || AvCallManager.isCallActive
}
