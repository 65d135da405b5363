/*
 * Adapters that build a log message tagged "sendVcMsg" around the given content.
 */
package taurus

internal class SendVcMsgLog(private val content: String) : () -> String {
    override fun invoke(): String {
        return "sendVcMsg:$content"
    }
}
