package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

/**
 * Forwards a file message between an external and an internal conversation: the file cannot be
 * forwarded as the same message across the two domains, so a new message with the same content is
 * built and sent to the target conversation.
 */
public class CrossDomainFileForwarder {

    private final Message message;
    private final Conversation conversation;

    public CrossDomainFileForwarder(Message message, Conversation conversation) {
        this.message = message;
        this.conversation = conversation;
    }

    /** Sends the copy; the callback gets the sent message or the failure. */
    public void forward(Callback<Message> callback) {
        if (message == null || conversation == null) {
            if (callback != null) {
                callback.onException("param invalid", "message or conversation is null");
            }
            return;
        }
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        Message copy = builder.buildMessage(message.messageContent());
        copy.sendTo(conversation, callback);
    }
}
