/*
 * Formats a signaling error code into a log line.
 */
package com.obravex.meeting.impl.manager

internal class SignalErrorLog (
    private val errorCode: Int
) : () -> String {
    override fun invoke(): String {
        return "onSignalError $errorCode"
    }
}
