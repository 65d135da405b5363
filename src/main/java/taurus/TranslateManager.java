package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the reminders newly set on messages of a conversation ("remind me later"): for each
 * conversation id the time of the latest reminder and the calendar it was put in.
 */
public class TranslateManager {

    private final Map<String, long[]> records = new HashMap<>();

    /** Per conversation id, the send time of the latest voice message converted to text for reading. */
    private final Map<String, Long> audioReadTimes = new HashMap<>();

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

    /** Records that the conversation's voice message sent at time was converted to be read; the latest time stays. */
    public synchronized void recordAudioRead(Conversation conversation, long time) {
        if (conversation == null) {
            return;
        }
        Long last = audioReadTimes.get(conversation.conversationId());
        if (last == null || last < time) {
            audioReadTimes.put(conversation.conversationId(), time);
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
     * translate request status has it moved to its local extras, where the translation is read.
     */
    public void preprocess(List<Message> messages, Conversation conversation) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        for (Message message : messages) {
            Map<String, String> extension = message == null ? null : message.extension();
            if (extension == null || !extension.containsKey("translate_rpc_status")) {
                continue;
            }
            Map<String, String> localExtras = message.localExtras() == null
                    ? new HashMap<String, String>() : message.localExtras();
            localExtras.put("translate_rpc_status", extension.get("translate_rpc_status"));
            extension.remove("translate_rpc_status");
            message.updateLocalExtras(localExtras);
            message.updateExtension(extension);
        }
    }

    /**
     * A local system tip in the conversation dated createdAt that shows text; the tips line, the
     * url it opens and the tip type go in its local extras ("tips", "actionUrl", "tip_type").
     * Null without a conversation.
     */
    public static Message createLocalMessage(Conversation conversation, String text, String tips, String actionUrl,
                                             int type, long createdAt) {
        if (conversation == null) {
            return null;
        }
        Message message = MessageUtils2.createSystemMessage(conversation, text, createdAt);
        Map<String, String> extras = new HashMap<>();
        if (tips != null) {
            extras.put("tips", tips);
        }
        if (actionUrl != null) {
            extras.put("actionUrl", actionUrl);
        }
        extras.put("tip_type", String.valueOf(type));
        IMEngine.getIMService(MessageBuilder.class).appendLocalExtra(message, extras);
        return message;
    }
}
