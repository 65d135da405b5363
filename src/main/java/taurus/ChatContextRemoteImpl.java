/*
 * Both calls go to MessagePinIService with the caller's callback wrapped in a ForwardingCallback.
 * The class keeps no fields, so any instance can serve any conversation.
 */
package taurus;

import com.alibaba.android.dingtalkim.rpc.idl.MessagePinIService;
import com.laiwang.idl.client.ServiceFactory;

public class ChatContextRemoteImpl implements ChatContextRemote {

    @Override
    public void pinMessage(String conversationId, long messageId, DataCallback2<Void> callback) {
        ServiceFactory.get(MessagePinIService.class).pinMessage(conversationId, messageId,
                new ForwardingCallback<Void>(callback) {});
    }

    @Override
    public void unpinMessage(String conversationId, long messageId, DataCallback2<Void> callback) {
        ServiceFactory.get(MessagePinIService.class).unpinMessage(conversationId, messageId,
                new ForwardingCallback<Void>(callback) {});
    }
}
