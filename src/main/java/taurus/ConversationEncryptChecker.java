package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Whether the messages of an end-to-end encrypted conversation can be shown: a conversation whose
 * latest message is still encrypted cannot be read yet.
 */
public class ConversationEncryptChecker {

    private static final ConversationEncryptChecker INSTANCE = new ConversationEncryptChecker();

    private ConversationEncryptChecker() {
    }

    public static ConversationEncryptChecker getInstance() {
        return INSTANCE;
    }

    /**
     * True when the conversation's messages can be read (it is not encrypted, or its latest message
     * is decrypted). With log set, a failed check is logged.
     */
    public boolean checkEncrypt(Conversation conversation, boolean log) {
        if (conversation == null) {
            return false;
        }
        boolean readable = ConversationUtils4.isDecrypted(conversation);
        if (!readable && log) {
            Logger.info("ConversationEncryptChecker", new Object[]{"not decrypted, cid:", conversation.conversationId()});
        }
        return readable;
    }

    /**
     * True when an update must be dropped: the new copy of a message is still encrypted while the
     * copy in the list was already decrypted, so the readable copy stays.
     */
    public boolean checkEncryptUpdate(Conversation conversation, Message message, Message old) {
        return message != null && old != null && old.isDecrypted() && !message.isDecrypted();
    }
}
