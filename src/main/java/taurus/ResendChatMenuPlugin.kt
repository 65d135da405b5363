/*
 * Offers the resend item (id 4) for messages left in OFFLINE status and maps that id to
 * MenuType4Handler.
 */
package taurus

import android.app.Activity

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

@RegisterPlugin(description = "重发菜单", value = "im_chat_menu_resend_gb")
open class ResendChatMenuPlugin : MessageMenuBase() {
    override fun buildMenuItem(activity: Activity, conversation: Conversation, message: Message): MenuItem2? {
        // Messages in a combine box get no resend item, even when offline.
        return if (Message.MessageStatus.OFFLINE == message.status() && !CombineMsgUtils.hasCombineBox(message)) {
            MenuItem2(
                4,
                StringIds.chat_menu_resend,
                null,
                EmotionItemWrapper(StringIds.icon_send),
                false,
                getMenuSortIndex(4)
            )
        } else {
            null
        }
    }

    override fun getMenuHandler(menuObject: MenuItem2): MenuActionHandler? {
        return if (menuObject.id == 4) MenuType4Handler() else null
    }
}
