/*
 * Gates message-select handlers on the last event seen: onEvent stores whether the context's
 * conversation passes isTag16Conversation, and while that flag holds only DeleteHandler instances
 * are accepted; otherwise every handler is accepted.
 */
package taurus

class GatedCardFilter : Filter2<Any?, Any?> {
    private var enabled = false

    override fun onEvent(event: Any?) {
        updateFromEvent(event as ChatMoreMenuFilterContext?)
    }

    override fun accepts(item: Any?): Boolean {
        return isAllowed(item as MessageSelectHandler?)
    }

    fun updateFromEvent(event: ChatMoreMenuFilterContext?) {
        enabled = ConversationUtils2.isTag16Conversation(event?.conversation)
    }

    fun isAllowed(handler: MessageSelectHandler?): Boolean {
        if(!enabled) {
            return true
        }else {
            return handler is DeleteHandler
        }
    }
}
