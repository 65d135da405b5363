/*
 * Forwards message conversions and lookups to one static MessageAdapter. Every method returns null
 * when no delegate is present, so callers need a null check on each result.
 */
package taurus;

import com.alibaba.wukong.im.model.ContentModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class MessageFacade {
    private static MessageAdapter delegate;

    public static Message toMessage(MessageModel messageModel, long localIdx, Conversation conversation) {
        // Copied to a local so the null check and the call see the same adapter even if the field
        // changes between them.
        MessageAdapter messageAdapter = delegate;
        if (messageAdapter != null) {
            return messageAdapter.toMessage(messageModel, localIdx, conversation);
        }
        return null;
    }

    public static SendMessageModel toSendModel(Message message, String token) {
        MessageAdapter messageAdapter = delegate;
        if (messageAdapter != null) {
            return messageAdapter.toSendModel(message, token);
        }
        return null;
    }

    public static Message loadMessage(String messageUUID) {
        MessageAdapter messageAdapter = delegate;
        if (messageAdapter != null) {
            return messageAdapter.loadMessage(messageUUID);
        }
        return null;
    }

    /**
     * Deprecated, but still forwarded the same way as the other methods.
     */
    @Deprecated
    public static ContentModel convertContent(MessageContent content, Map<Long, String> ids, Message message) {
        MessageAdapter messageAdapter = delegate;
        if (messageAdapter != null) {
            return messageAdapter.convertContent(content, ids, message);
        }
        return null;
    }
}
