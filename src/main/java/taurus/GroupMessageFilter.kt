/*
 * Restricts chat menu items for expired messages: onEvent stores whether FileExpireHelper reports
 * the context's message as expired, and while that flag holds accepts lets only reply, recall,
 * shield, multiple-choice and delete items through; otherwise every item passes. The flag keeps
 * its value until the next event.
 */
package taurus

class GroupMessageFilter : Filter2<Any?, Any?> {
    private var enabled = false

    override fun onEvent(event: Any?) {
        updateFromEvent(event as ChatMenuFilterContext?)
    }

    override fun accepts(item: Any?): Boolean {
        return isTypeAllowed(item as MenuItem2?)
    }

    fun updateFromEvent(event: ChatMenuFilterContext?) {
        enabled = FileExpireHelper.isMessageExpired(event?.conversation, event?.message)
    }

    fun isTypeAllowed(item: MenuItem2?): Boolean {
        if (!enabled) {
            return true
        }

        val menuItemId = item?.id
        return (menuItemId == ChatMenuBuilder.MenuItems.REPLY.id) ||
                (menuItemId == ChatMenuBuilder.MenuItems.RECALL.id) ||
                (menuItemId == ChatMenuBuilder.MenuItems.SHIELD.id) ||
                (menuItemId == ChatMenuBuilder.MenuItems.MULTIPLE_CHOICE.id) ||
                (menuItemId == ChatMenuBuilder.MenuItems.DELETE.id);
    }
}
