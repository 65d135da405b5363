package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Iterator;
import java.util.List;

/**
 * Readies a page of messages before the chat lists it.
 */
public class MessageListPreprocessor {

    private MessageListPreprocessor() {
    }

    /** Drops null entries, and messages of another conversation, from the page. */
    public static void prepare(Conversation conversation, List<Message> messages) {
        if (messages == null) {
            return;
        }
        String cid = conversation == null ? null : conversation.conversationId();
        Iterator<Message> iterator = messages.iterator();
        while (iterator.hasNext()) {
            Message message = iterator.next();
            if (message == null) {
                iterator.remove();
            } else if (cid != null && message.conversation() != null
                    && !cid.equals(message.conversation().conversationId())) {
                iterator.remove();
            }
        }
    }
}
