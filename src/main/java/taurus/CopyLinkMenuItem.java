/*
 * Offers the copy-link entry only for messages whose content type is 102, and hands clicks on item
 * id 22 to a LinkCopyMenuHandler.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@RegisterPlugin("im_chat_menu_copy_link")
public class CopyLinkMenuItem extends ChatMenuItem {

    @Override
    public MenuItem2 buildMenuItem(Activity activity,Conversation conversation, Message message) {
        // Reads the content type directly from messageContent().
        final int messageType = message.messageContent().type();
        if (102 == messageType) {
            return ChatMenuBuilder.MenuItems.COPY_LINK;
        }
        return null;
    }

    @Override
    public MenuActionHandler getMenuHandler(MenuItem2 item) {
        // Matches the fixed id 22 rather than the counter-based menuId of the base class.
        if (item.id != 22) {
            return null;
        }
        return new LinkCopyMenuHandler();
    }
}
