/*
 * Decides whether a message gets the delete entry from the conversation tag, the message type and
 * its status, and hands clicks on item id 2 to a DeleteMessageMenuHandler.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@RegisterPlugin("im_chat_menu_delete")
public class DeleteMenuItem extends ChatMenuItem {

    @Override
    public MenuItem2 buildMenuItem(Activity activity, Conversation conversation, Message message) {
        // Tag 4 conversations are decided here alone: only messages whose status equals SENT can
        // be deleted.
        if (4 == conversation.tag()) {
            return (message.status().typeValue() == Message.MessageStatus.SENT.typeValue()) ? ChatMenuBuilder.MenuItems.DELETE : null;
        }
        // Any one condition offers delete: tags 16 or 7, interconnection conversations, types 201
        // or 101, isMenuAvailable being false, system or draft messages, folded deletable
        // conversations, or an offline-eligible OFFLINE message when the sending gray switch is
        // on.
        if (16 == conversation.tag()
                || DingMessageUtils.isInterconnectionConversation(conversation)
                || 7 == conversation.tag()
                || 201 == message.messageContent().type()
                || 101 == message.messageContent().type()
                || !isMenuAvailable(conversation, message)
                || MessageUtils2.isSystemMessage(message)
                || MessageUtils2.isDraftMessage(message)
                || isDeletable(conversation)
                || (ImGrayConfig.isMsgSendingForwardDelEnabled()
                && MessageUtils2.isOfflineEligible(message) && Message.MessageStatus.OFFLINE == message.status())) {
            return ChatMenuBuilder.MenuItems.DELETE;
        } else {
            return null;
        }
    }

    @Override
    public MenuActionHandler getMenuHandler(MenuItem2 item) {
        if (item.id != 2) {
            return null;
        }
        return new DeleteMessageMenuHandler();
    }

    /**
     * All three must hold: the gray switch is on, the conversation is folded, and it is a
     * deletable conversation.
     */
    private boolean isDeletable(Conversation conversation) {
        return ImGrayConfig.isAlipayGroupSettingEnabled()
                && ConversationUtils5.isFolded(conversation)
                && ConversationUtils2.isDeletableConversation(conversation);
    }

}
