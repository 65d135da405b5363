/*
 * Prefixes the given message body with notifyHostSet to form a log line.
 */
package com.obravex.meeting.impl.host

internal class NotifyHostSetMessage(
    private val messageBody: String
) : () -> String {
    override fun invoke(): String {
        return "notifyHostSet $messageBody"
    }
}
