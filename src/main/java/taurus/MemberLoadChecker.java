package taurus;

import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells a settings page when to load a conversation's members again: the first time it asks for a
 * conversation, and afterwards only when the conversation's member count has changed since.
 */
public class MemberLoadChecker {

    private final Map<String, Integer> loadedCounts = new HashMap<String, Integer>();

    public boolean shouldLoadMembers(Conversation conversation) {
        if (conversation == null || conversation.conversationId() == null) {
            return false;
        }
        Integer loaded = loadedCounts.get(conversation.conversationId());
        int total = conversation.totalMembers();
        if (loaded != null && loaded.intValue() == total) {
            return false;
        }
        loadedCounts.put(conversation.conversationId(), total);
        return true;
    }
}
