package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.List;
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

    /**
     * Readies a page of loaded messages for the list: a message whose extension still carries the
     * translate request status has it moved to its local extras, as a translate does first.
     */
    public void preprocess(List<Message> messages, Conversation conversation) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        TextTranslateImpl translator = new TextTranslateImpl();
        for (Message message : messages) {
            if (message == null || message.extension() == null
                    || !message.extension().containsKey("translate_rpc_status")) {
                continue;
            }
            translator.translate(message, null);
        }
    }
}
