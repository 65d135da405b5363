/*
 * Offers RESEND only for messages in OFFLINE status that are not inside a combine box, and hands
 * clicks on item id 4 to MenuType4Handler.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@RegisterPlugin("im_chat_menu_resend")
public class ResendMenuItem extends ChatMenuItem {

    @Override
    public MenuItem2 buildMenuItem(Activity activity,Conversation conversation, Message message) {
        if (Message.MessageStatus.OFFLINE == message.status() && !CombineMsgUtils.hasCombineBox(message)) {
            return ChatMenuBuilder.MenuItems.RESEND;
        } else {
            return null;
        }
    }

    @Override
    public MenuActionHandler getMenuHandler(MenuItem2 item) {
        // Matches the fixed id 4 rather than the counter-based menuId of the base class.
        if (item.id != 4) {
            return null;
        }
        return new MenuType4Handler();
    }

}
