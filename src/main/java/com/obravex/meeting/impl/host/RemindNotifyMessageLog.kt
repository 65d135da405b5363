/*
 * Forms a log line by prefixing the message body with onRemindNotifyMessage.
 */
package com.obravex.meeting.impl.host

internal class RemindNotifyMessageLog(
    private val messageBody: String
) : () -> String {
    override fun invoke(): String {
        return "onRemindNotifyMessage $messageBody"
    }
}
