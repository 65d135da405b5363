/*
 * Offers the quote item (id 17) for messages that the card text extractor considers replyable and
 * that pass the quotable check. It maps id 17 to ReplyMenuHandler.
 */
package taurus

import android.app.Activity

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

@RegisterPlugin(value = "im_chat_menu_reply_gb", description = "回复菜单")
open class ReplyChatMenuPlugin : MessageMenuBase() {
    override fun buildMenuItem(activity: Activity, conversation: Conversation, message: Message): MenuItem2? {
        return if (CardTextExtractor.isReplyable(message, null) && this.isQuotable(message)) {
            // The reply-enabled check only applies inside a ChatMsgBaseActivity; in any other
            // activity, the item is offered without it.
            if (activity is ChatMsgBaseActivity) {
                if (!activity.isReplyEnabled()) return null
            }
            MenuItem2(
                17,
                StringIds.dt_im_message_quote,
                null,
                EmotionItemWrapper(StringIds.icon_replymessage),
                false,
                getMenuSortIndex(
                    17
                )
            )
        } else null
    }

    override fun getMenuHandler(menuObject: MenuItem2): MenuActionHandler? {
        return if (menuObject.id == 17) ReplyMenuHandler() else null
    }

    private fun isQuotable(message: Message): Boolean {
        // Messages in a conversation tagged 12 are never quotable, whatever their content type.
        return if (message.conversation().tag().toInt() == 12) {
            false
        } else {
            message.messageContent().type() != 1200
                    && message.messageContent().type() != 1201
                    && message.messageContent().type() != 1202
                    && message.messageContent().type() != 1204
                    && message.messageContent().type() != 1300
        }
    }
}
