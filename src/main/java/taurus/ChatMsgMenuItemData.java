package taurus;

/**
 * The message a chat message menu item acts on, as handed to menu plugins: MenuData plus a key
 * that starts as the message id and may be rewritten (DynamicDataCrypto puts its encrypted form
 * there).
 */
public class ChatMsgMenuItemData extends MenuData {

    private String key;

    public ChatMsgMenuItemData(ConversationData conversation, String messageId, int messageType, Object content) {
        super(conversation, messageId, messageType, content);
        this.key = messageId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** The conversation of the message; a ChatMenuItemData when the menu handed one in. */
    public MenuContext2 getMenuContext() {
        return getConversation();
    }

    /**
     * A new item with the same fields and key; a ChatMenuItemData conversation is copied too, so a
     * key rewrite on the copy leaves the original alone. Null for null.
     */
    public static ChatMsgMenuItemData copy(ChatMsgMenuItemData item) {
        if (item == null) return null;
        ConversationData conversation = item.getConversation();
        if (conversation instanceof ChatMenuItemData) {
            conversation = ChatMenuItemData.copy((ChatMenuItemData) conversation);
        }
        ChatMsgMenuItemData copy = new ChatMsgMenuItemData(conversation, item.getMessageId(), item.getMessageType(), item.getContent());
        copy.setKey(item.getKey());
        return copy;
    }
}
