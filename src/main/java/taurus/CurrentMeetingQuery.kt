package taurus

/**
 * Queries the info of the meeting the session has joined, by its join config's meeting code.
 */
fun MeetingApiManager.queryCurrentMeeting(): Cancelable? {
    return getMeetingInfo(MeetingSessionManager.getJoinConfig()?.meetingCode, null)
}
