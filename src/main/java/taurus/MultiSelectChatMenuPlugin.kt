/*
 * Decides whether a message gets the multiple-choice menu item (id 6) and maps that id to
 * MenuType6Handler. Three conditions are tested in order, and any one yields the same item. The
 * first is a multi-select-only message. The second is a conversation tagged 7 holding content type
 * 300 or 301. The third is a message passing a long list of exclusions.
 */
package taurus

import android.app.Activity

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

@RegisterPlugin(value = "im_chat_menu_more_gb", description = "多选菜单")
open class MultiSelectChatMenuPlugin : MessageMenuBase() {
    override fun buildMenuItem(activity: Activity, conversation: Conversation, message: Message): MenuItem2? {
        return if (MessageUtils2.isMultiSelectOnly(message)) MenuItem2(
            6, StringIds.message_multiple_choice, null,
            EmotionItemWrapper(StringIds.icon_multiset), false, getMenuSortIndex(6)
        ) else if (conversation.tag() == 7L && (message.messageContent().type() == 301 || message.messageContent().type() == 300)) {
            MenuItem2(
                6, StringIds.message_multiple_choice, null,
                EmotionItemWrapper(StringIds.icon_multiset), false, getMenuSortIndex(6)
            )
        } else if (conversation.tag() != 4L && conversation.tag() != 7L && conversation.tag() != 10L && message.messageContent().type() != 201 && message.messageContent().type() != 101
            && message.messageContent().type() != 2700
            && message.messageContent().type() != 2702
            && !MessageUtils2.isSystemMessage(message)
            && (isMenuAvailable(conversation, message) || ConversationUtils2.hasMenuFeatures(conversation))
            && !CombineMsgUtils.hasCombineBox(message)
            && !MessageUtils2.isSpecialMessage(message)
        ) {
            MenuItem2(
                6, StringIds.message_multiple_choice, null,
                EmotionItemWrapper(StringIds.icon_multiset), false, getMenuSortIndex(6)
            )
        } else null
    }

    override fun getMenuHandler(menuObject: MenuItem2): MenuActionHandler? {
        return if (menuObject.id == 6) MenuType6Handler() else null
    }
}
