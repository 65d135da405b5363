package com.alibaba.alimeeting.uisdk

/**
 * Raised by the meeting UI SDK when a meeting cannot be joined with what it was given (no meeting
 * detail, no data source).
 */
class AliMeetingException(message: String) : Exception(message)
