/*
 * Formats a hangup log line from the hangup code and the reason.
 */
package com.obravex.meeting.impl.manager

internal class OnHangupLog (
    private val code: Int,
    private val reason: String
) : () -> String {
    override fun invoke(): String {
        return "on hangup $code and $reason"
    }
}
