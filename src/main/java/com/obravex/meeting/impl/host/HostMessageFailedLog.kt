package com.obravex.meeting.impl.host

/** Log message for a failed host message API call. */
internal class HostMessageFailedLog(
    private val apiName: String?,
    private val errCode: String?,
    private val errMsg: String?
) : Function0<String> {
    /**
     * Null fields print as the text null in string templates.
     */
    override fun invoke(): String = "reportHostMessageFailed api:$apiName $errCode $errMsg"
}
