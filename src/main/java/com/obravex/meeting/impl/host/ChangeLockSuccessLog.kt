package com.obravex.meeting.impl.host

/** Log message for a successful `changeMeetingLockStatus` response body. */
internal class ChangeLockSuccessLog(private val responseBody: String) : Function0<String> {
    /**
     * The response body is embedded verbatim after a comma and space.
     */
    override fun invoke(): String = "changeMeetingLockStatus success, $responseBody"
}
