package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Turns the IM engine's conversation and message into the MenuData that plugin menus are bound to.
 */
public class ConversationConverter {

    private ConversationConverter() {
    }

    public static MenuData toMenuData(Message message) {
        return convert(message);
    }

    /** The message's menu data; null for a null message. */
    public static MenuData convert(Message message) {
        if (message == null) {
            return null;
        }
        return new MenuData(toConversationData(message.conversation()), String.valueOf(message.messageId()),
                messageTypeOf(message), message.messageContent());
    }

    /** The conversation's menu data (no message); null for a null conversation. */
    public static MenuData convert(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        return new MenuData(toConversationData(conversation), null, 0, null);
    }

    /** The conversation's id and type as a menu context; null for a null conversation. */
    public static MenuData.ConversationData toConversationData(Conversation conversation) {
        return conversation == null ? null
                : new MenuData.ConversationData(conversation.conversationId(), conversation.type());
    }

    private static int messageTypeOf(Message message) {
        if (MessageUtils2.isTextMessage(message)) {
            return 1;
        } else if (MessageUtils2.isImageMessage(message)) {
            return 2;
        } else if (MessageUtils2.isVideoMessage(message)) {
            return 3;
        } else if (MessageUtils2.isAudioMessage(message)) {
            return 4;
        } else if (MessageUtils2.isSpaceMessage(message)) {
            return 5;
        }
        return 0;
    }
}
