package taurus;

/**
 * The conversation a chat menu item acts on, as handed to menu plugins: its id and type, and a key
 * that starts as the id and may be rewritten (DynamicDataCrypto puts its encrypted form there).
 */
public class ChatMenuItemData extends MenuData.ConversationData {

    private String key;

    public ChatMenuItemData(String id, int type) {
        super(id, type);
        this.key = id;
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** A new item with the same id, type and key; null for null. */
    public static ChatMenuItemData copy(ChatMenuItemData item) {
        if (item == null) return null;
        ChatMenuItemData copy = new ChatMenuItemData(item.getId(), item.getType());
        copy.setKey(item.getKey());
        return copy;
    }
}
