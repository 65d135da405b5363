package com.obravex.meeting.impl.host

/** Log message for a successful `setMeetingPermission` response body. */
internal class SetPermissionSuccessLog(private val responseBody: String) : Function0<String> {
    /**
     * The body is included verbatim, so large responses produce long log lines.
     */
    override fun invoke(): String = "setMeetingPermission success: $responseBody"
}
