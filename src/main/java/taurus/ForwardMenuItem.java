/*
 * Offers the forward entry unless MessageUtils2 forbids forwarding the message, with one fallback
 * for unsent messages; clicks on item id 3 go to MenuType3And26Handler.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@RegisterPlugin("im_chat_menu_forward")
public class ForwardMenuItem extends ChatMenuItem {

    @Override
    public MenuItem2 buildMenuItem(Activity activity,Conversation conversation, Message message) {
        if (!MessageUtils2.isForwardForbidden(message)) {
            return ChatMenuBuilder.MenuItems.FORWARD;
        } else {
            // Even a forbidden message can be forwarded when isForwardable holds.
            if (isForwardable(message)) {
                return ChatMenuBuilder.MenuItems.FORWARD;
            } else {
                return null;
            }
        }
    }

    /**
     * True only when the gray switch is on, the message is offline-eligible, and its status is
     * OFFLINE or SENDING.
     */
    private boolean isForwardable(Message message) {
        return ImGrayConfig.isMsgSendingForwardDelEnabled() && MessageUtils2.isOfflineEligible(message)
                && (Message.MessageStatus.OFFLINE == message.status() || Message.MessageStatus.SENDING == message.status());
    }

    @Override
    public MenuActionHandler getMenuHandler(MenuItem2 item) {
        if (item.id != 3) {
            return null;
        }
        return new MenuType3And26Handler();
    }
}
