package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The latest messages of each chat as its screen last listed them, kept in memory so that the chat
 * opens with them at once while it loads (the preload data).
 */
public class ConversationMessageStore {

    /** How many of the latest messages are kept for a conversation. */
    private static final int MAX_MESSAGES = 50;

    private static final Map<String, List<Message>> STORE = new HashMap<>();

    private ConversationMessageStore() {
    }

    /** Keeps the last MAX_MESSAGES of the list (a copy) for the conversation. */
    public static void save(Conversation conversation, List<Message> messages) {
        if (conversation == null || conversation.conversationId() == null || messages == null) {
            return;
        }
        List<Message> copy = new ArrayList<>(messages);
        if (copy.size() > MAX_MESSAGES) {
            copy = new ArrayList<>(copy.subList(copy.size() - MAX_MESSAGES, copy.size()));
        }
        synchronized (STORE) {
            STORE.put(conversation.conversationId(), copy);
        }
    }

    /** A copy of the messages kept for the conversation, or null when none are kept. */
    public static List<Message> getCachedMessages(Conversation conversation) {
        if (conversation == null || conversation.conversationId() == null) {
            return null;
        }
        synchronized (STORE) {
            List<Message> messages = STORE.get(conversation.conversationId());
            return messages == null ? null : new ArrayList<>(messages);
        }
    }
}
