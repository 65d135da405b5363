package com.obravex.meeting.impl.host

/** Log message for a successful `permissionQuery` response body. */
internal class PermissionQuerySuccessLog(private val responseBody: String) : Function0<String> {
    /**
     * Only a space separates the body, unlike the other success logs.
     */
    override fun invoke(): String = "permissionQuery success $responseBody"
}
