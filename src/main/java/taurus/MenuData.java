package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * What a plugin menu is bound to: the conversation and, for message menus, the message, in the
 * plain form plugins read (ConversationConverter builds it). Message types: 1 text, 2 image,
 * 3 video, 4 audio, 5 file, 0 other.
 */
public class MenuData implements MenuContext2 {

    private final ConversationData conversation;
    private final String messageId;
    private final int messageType;
    private final Object content;

    public MenuData(ConversationData conversation, String messageId, int messageType, Object content) {
        this.conversation = conversation;
        this.messageId = messageId;
        this.messageType = messageType;
        this.content = content;
    }

    /** Null when the menu has no conversation. */
    public ConversationData getConversation() {
        return conversation;
    }

    /** Null for conversation menus. */
    public String getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    /** The message's content; null for conversation menus. */
    public Object getContent() {
        return content;
    }

    /** The menu key: the conversation's id; null without a conversation. */
    @Override
    public String getKey() {
        return conversation == null ? null : conversation.getKey();
    }

    /** The conversation's type (1 single chat, 2 group chat); 0 without a conversation. */
    @Override
    public int getType() {
        return conversation == null ? 0 : conversation.getType();
    }

    /**
     * The conversation a menu is shown in: its id (the menu key) and type (1 single chat, 2 group
     * chat).
     */
    public static class ConversationData implements MenuContext2 {
        private final String id;
        private final int type;

        public ConversationData(String id, int type) {
            this.id = id;
            this.type = type;
        }

        public String getId() {
            return id;
        }

        @Override
        public String getKey() {
            return id;
        }

        @Override
        public int getType() {
            return type;
        }
    }
}
