/*
 * Adapters that build the log message for a send dropped because the queue is too large.
 */
package taurus

internal class SendVcMsgQueueFullLog(private val content: String) : () -> String {
    override fun invoke(): String {
        return "sendVcMsg failed, message queue too large, $content"
    }
}
