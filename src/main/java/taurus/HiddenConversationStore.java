package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * The conversations the user hid from the list, looked up by cid in the conversation cache: a
 * hidden conversation stays cached but is no longer visible.
 */
public final class HiddenConversationStore {

    private static final HiddenConversationStore INSTANCE = new HiddenConversationStore();

    private HiddenConversationStore() {
    }

    public static HiddenConversationStore getInstance() {
        return INSTANCE;
    }

    public boolean contains(String cid) {
        Conversation conversation = ConversationCache2.getInstance().getConversation(cid);
        return conversation != null && !conversation.isVisible();
    }
}
