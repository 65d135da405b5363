/*
 * Keeps, in one shared instance, the ids of recorded conversations ordered newest first and capped
 * at MAX_SIZE; record and getRecentIds synchronize on it.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations opened from the list, most recent first (at most 20 kept).
 */
public final class RecentConversationTracker {
    private static final int MAX_SIZE = 20;
    private static final RecentConversationTracker INSTANCE = new RecentConversationTracker();

    private final List<String> recentIds = new ArrayList<>();

    private RecentConversationTracker() {
    }

    public static RecentConversationTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Recording an id already present moves it to the front instead of duplicating it; a new id
     * beyond twenty drops the oldest, e.g. the 21st distinct id pushes out the one at index 20.
     * Null conversations and null ids are ignored.
     */
    public synchronized void record(Conversation conversation) {
        if (conversation == null || conversation.conversationId() == null) {
            return;
        }
        recentIds.remove(conversation.conversationId());
        recentIds.add(0, conversation.conversationId());
        while (recentIds.size() > MAX_SIZE) {
            recentIds.remove(recentIds.size() - 1);
        }
    }

    public synchronized List<String> getRecentIds() {
        // Returns a copy, so callers neither change the list nor see its later changes.
        return new ArrayList<>(recentIds);
    }
}
