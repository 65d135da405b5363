/*
 * Decides whether a message gets the MULTIPLE_CHOICE entry through three checks in order, and
 * hands clicks on item id 6 to MenuType6Handler.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@RegisterPlugin("im_chat_menu_more")
public class MoreMenuItem extends ChatMenuItem {

    @Override
    public MenuItem2 buildMenuItem(Activity activity,Conversation conversation, Message message) {
        // Messages marked as multi-select-only always get the entry, before any tag or type test.
        if (MessageUtils2.isMultiSelectOnly(message)) {
            return ChatMenuBuilder.MenuItems.MULTIPLE_CHOICE;
        } else {
            // Tag 7 conversations get the entry only for content types 300 and 301; the check
            // below rejects tag 7 for every other type.
            if (7 == conversation.tag()
                    && (301 == message.messageContent().type()
                    || 300 == message.messageContent().type())) {
                return ChatMenuBuilder.MenuItems.MULTIPLE_CHOICE;
            }

            // Every condition must hold: tags 4, 7 and 10 are excluded; types 201, 101, 2700 and
            // 2702 are excluded; special, combine-box and system messages are excluded; and either
            // the menu is available or the conversation has menu features.
            if (conversation.tag() != 4
                    && conversation.tag() != 7
                    && conversation.tag() != 10
                    && message.messageContent().type() != 201
                    && message.messageContent().type() != 101
                    && message.messageContent().type() != 2700
                    && message.messageContent().type() != 2702
                    && !MessageUtils2.isSpecialMessage(message)
                    && (isMenuAvailable(conversation, message) || ConversationUtils2.hasMenuFeatures(conversation))
                    && !CombineMsgUtils.hasCombineBox(message)
                    && !MessageUtils2.isSystemMessage(message)) {
                return ChatMenuBuilder.MenuItems.MULTIPLE_CHOICE;
            } else {
                return null;
            }
        }
    }

    @Override
    public MenuActionHandler getMenuHandler(MenuItem2 item) {
        if (item.id != 6) {
            return null;
        }
        return new MenuType6Handler();
    }

}
