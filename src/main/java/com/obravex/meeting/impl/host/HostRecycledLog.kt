package com.obravex.meeting.impl.host

/** Log message carrying the recycled-host message body. */
internal class HostRecycledLog(private val messageBody: String) : Function0<String> {
    /**
     * The message body is logged exactly as passed, without parsing.
     */
    override fun invoke(): String = "notifyHostRecycled $messageBody"
}
