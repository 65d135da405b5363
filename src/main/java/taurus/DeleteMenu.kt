/*
 * Decides whether a message's long-press menu gets the delete item, id 2, and maps id 2 to
 * DeleteMessageMenuHandler. The decision uses the conversation tag, the message content type and
 * several MessageUtils2 checks.
 */
package taurus

import android.app.Activity
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

@RegisterPlugin(description = "删除菜单", value = "im_chat_menu_delete_gb")
open class DeleteMenu : MessageMenuBase() {

    override fun buildMenuItem(activity: Activity, conversation: Conversation, message: Message): MenuItem2? {
        // Conversations with tag 4 are decided here alone: the item appears only for messages
        // whose status is SENT, and the later checks are skipped.
        if (4L == conversation.tag()) {
            return if (Message.MessageStatus.SENT.typeValue() == message.status().typeValue()) {
                MenuItem2(2, R.string.chat_menu_delete, null, EmotionItemWrapper(R.string.icon_delete), false, getMenuSortIndex(2))
            } else null
        }
        // The item is returned when any one of these conditions holds, and null only when none of
        // them does.
        return if (16L == conversation.tag() || DingMessageUtils.isInterconnectionConversation(conversation) || 7L == conversation.tag() || 201 == message.messageContent().type() || 101 == message.messageContent().type() || !isMenuAvailable(conversation, message) || 1400 == message.messageContent().type() || MessageUtils2.isSystemMessage(message) || MessageUtils2.isDraftMessage(message) || isDeletableMessage(message)) {
            MenuItem2(2, R.string.chat_menu_delete, null, EmotionItemWrapper(R.string.icon_delete), false, getMenuSortIndex(2))
        } else null
    }

    override fun getMenuHandler(menuObject: MenuItem2): MenuActionHandler? {
        return if (2 == menuObject.id) DeleteMessageMenuHandler() else null
    }

    private fun isDeletableMessage(message: Message): Boolean {
        val messageType = message.messageContent().type()
        return messageType == 1200 || messageType == 1201 || messageType == 1202 || messageType == 1204 || messageType == 1300
    }

}
