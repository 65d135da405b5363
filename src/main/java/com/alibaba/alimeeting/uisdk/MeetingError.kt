package com.alibaba.alimeeting.uisdk

/**
 * Why joining a meeting failed, as shown by the meeting UI.
 */
enum class MeetingError {
    /** The meeting code is invalid or its detail could not be found. */
    INVALID_MEETING_CODE,
    /** The network request for the meeting failed. */
    NETWORK_ERROR,
    /** An error the UI doesn't tell apart. */
    UNCONCERNED_ERROR
}
