/*
 * Base for forward handlers. It holds the message and target conversation given at construction,
 * and forward runs the subclass's forwardMessage on them.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public abstract class ForwardHandler {

    protected final Message message;
    protected final Conversation conversation;

    public ForwardHandler(Message message, Conversation conversation) {
        this.message = message;
        this.conversation = conversation;
    }

    /**
     * Subclasses always receive a non-null wrapper as their callback. The wrapper passes results
     * to the caller through CallbackUtils and drops progress updates.
     */
    public void forward(final Callback<Message> callback) {
        forwardMessage(message, conversation, new Callback<Message>() {

            @Override
            public void onSuccess(Message message) {
                CallbackUtils.onSuccess(callback, message);
            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(callback, code, reason);
            }

            @Override
            public void onProgress(Message data, int progress) {

            }
        });
    }

    protected abstract void forwardMessage(Message message, Conversation conversation, Callback<Message> callback);
}
