/*
 * Restricts chat menu items in conversations that pass isTag16Conversation: onEvent stores that
 * result, and while it holds accepts lets through only multiple-choice, reply, recall and shield
 * items, so delete is removed as well; otherwise every item passes.
 */
package taurus

class MessageTypeFilter : Filter2<Any?, Any?> {
    private var enabled = false

    override fun onEvent(event: Any?) {
        updateFromEvent(event as ChatMenuFilterContext?)
    }

    override fun accepts(item: Any?): Boolean {
        return isTypeAllowed(item as MenuItem2?)
    }

    fun updateFromEvent(event: ChatMenuFilterContext?) {
        enabled = ConversationUtils2.isTag16Conversation(event?.conversation)
    }

    fun isTypeAllowed(item: MenuItem2?): Boolean {
        if (!enabled) {
            return true
        }

        val menuItemId = item?.id
        return (menuItemId == ChatMenuBuilder.MenuItems.MULTIPLE_CHOICE.id) ||
                (menuItemId == ChatMenuBuilder.MenuItems.REPLY.id) ||
                (menuItemId == ChatMenuBuilder.MenuItems.RECALL.id) ||
                (menuItemId == ChatMenuBuilder.MenuItems.SHIELD.id);
    }
}
