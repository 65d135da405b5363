/*
 * Decides whether a message gets the forward menu item (id 3) and maps that id to
 * MenuType3And26Handler. An item is offered through either of two routes: forwardable content, or
 * a non-system message forwardable from others. Both routes require the message not to count as
 * recalled. Both also require that a reply message's quoted source be a Ding-supported type.
 */
package taurus

import android.app.Activity

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

@RegisterPlugin(value = "im_chat_menu_forward_gb", description = "转发菜单")
open class ForwardChatMenuPlugin : MessageMenuBase() {
    override fun buildMenuItem(activity: Activity, conversation: Conversation, message: Message): MenuItem2? {
        // The first route also excludes five content types; when any of its three checks fails,
        // the else branch tries the second route.
        return if (MessageUtils2.isForwardableContent(message) && !isRecalled(message) && isForwardableType(message)) {
            if (!isReplySourceForwardable(message)) {
                return null
            }
            MenuItem2(
                3, StringIds.chat_menu_forward, null,
                EmotionItemWrapper(StringIds.icon_transpond), false, getMenuSortIndex(3)
            )
        } else {
            // The second route skips the type exclusion but rejects system-created messages.
            if (message.creatorType() != Message.CreatorType.SYSTEM && MessageUtils2.isForwardableFromOthers(message) && !isRecalled(
                    message
                )
            ) {
                if (!isReplySourceForwardable(message)) {
                    return null
                }
                MenuItem2(
                    3, StringIds.chat_menu_forward, null,
                    EmotionItemWrapper(StringIds.icon_transpond), false, getMenuSortIndex(3)
                )
            } else {
                null
            }
        }
    }

    override fun getMenuHandler(menuObject: MenuItem2): MenuActionHandler? {
        return if (menuObject.id == 3) MenuType3And26Handler() else null
    }

    /**
     * A message counts as recalled only when it has a combine box holding at least one special
     * message; messages without a combine box, or with a null box, count as not recalled.
     */
    private fun isRecalled(msg: Message): Boolean {
        if (CombineMsgUtils.hasCombineBox(msg)) {
            val box: CombineBox? = CombineMsgUtils.getCombineBox(msg)
            if (box != null) {
                val specialMessages: List<Message> = box.getSpecialMessages()
                return !specialMessages.isEmpty()
            }
        }
        return false
    }

    /**
     * Rejects content types 1200, 1201, 1202, 1204 and 1300, the same set ReplyChatMenuPlugin
     * refuses to quote.
     */
    private fun isForwardableType(message: Message): Boolean {
        return message.messageContent().type() != 1200
                && message.messageContent().type() != 1201
                && message.messageContent().type() != 1202
                && message.messageContent().type() != 1204
                && message.messageContent().type() != 1300
    }

    /**
     * Only reply content (type 1205 that is a ReplyMessageContent) is checked, and every other
     * message passes. A reply whose source message or source content is missing fails. Otherwise,
     * the result depends on whether the source type is Ding-supported.
     */
    private fun isReplySourceForwardable(message: Message): Boolean {
        val content: MessageContent? = message.messageContent()
        if (content != null && content.type() == 1205 && content is MessageContent.ReplyMessageContent) {
            val src: Message? = content.getSourceMessage()
                ?: return false
            return if (src!!.messageContent() == null) {
                false
            } else DingMessageUtils.isDingSupportedType(
                src!!.messageContent().type()
            )
        }
        return true
    }
}
