package taurus;

import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the reminders newly set on messages of a conversation ("remind me later"): for each
 * conversation id the time of the latest reminder and the calendar it was put in.
 */
public class TranslateManager {

    private final Map<String, long[]> records = new HashMap<>();

    private TranslateManager() {
    }

    public static TranslateManager getInstance() {
        return SingletonHolder.instance;
    }

    /** Id of the conversation whose messages are being translated, and whether it translates on its own. */
    private String boundConversationId;
    private Object boundListener;
    private boolean autoTranslate;

    /**
     * Makes the conversation the one translations are for; the listener (may be null) is told of
     * its results, autoTranslate tells whether new messages are translated without a tap.
     */
    public synchronized void bindConversation(Conversation conversation, Object listener, boolean autoTranslate) {
        this.boundConversationId = conversation == null ? null : conversation.conversationId();
        this.boundListener = listener;
        this.autoTranslate = autoTranslate;
    }

    static class SingletonHolder {
        private static final TranslateManager instance = new TranslateManager();

        private SingletonHolder() {
        }
    }

    public synchronized void record(Conversation conversation, long time, long calendarId) {
        if (conversation == null) {
            return;
        }
        records.put(conversation.conversationId(), new long[]{time, calendarId});
        TaurusLogger.info("_IM_GD_", "TranslateManager", "remind recorded, cid:" + conversation.conversationId() + ", time:" + time);
    }
}
