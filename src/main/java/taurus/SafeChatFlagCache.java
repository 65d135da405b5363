package taurus;

import com.alibaba.wukong.im.Conversation;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Whether each conversation is a safe chat (encrypted and not blocked), by conversation id, as
 * first worked out for its row.
 */
public final class SafeChatFlagCache {

    private static final ConcurrentHashMap<String, Boolean> FLAGS = new ConcurrentHashMap<>();

    private SafeChatFlagCache() {
    }

    /** The cached flag; null when the conversation (or its id) is unknown. */
    public static Boolean get(Conversation conversation) {
        String cid = conversation == null ? null : conversation.conversationId();
        return cid == null ? null : FLAGS.get(cid);
    }

    public static void put(Conversation conversation, Boolean safe) {
        String cid = conversation == null ? null : conversation.conversationId();
        if (cid != null && safe != null) {
            FLAGS.put(cid, safe);
        }
    }
}
