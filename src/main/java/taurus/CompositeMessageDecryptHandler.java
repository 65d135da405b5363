/*
 * Routes decryption of a custom message by its content type to one of the handlers registered in
 * the constructor: 6001 group announcement, 6005 merge forward and 6007 Ding.
 */
package taurus;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

public class CompositeMessageDecryptHandler implements MessageDecryptHandler {

    private final Map<Integer, MessageDecryptHandler> handlers = new HashMap<>(4);

    public CompositeMessageDecryptHandler() {
        handlers.put(6001, new GroupAnnouncementDecryptHandler());//group announcement
        handlers.put(6005, new MergeForwardMessageDecryptHandler());//merge forward
        handlers.put(6007, new DingMessageDecryptHandler());
    }

    @Override
    public int decrypt(Message msg, CryptoProvider provider, EncryptParams sdkParams) {
        int type = msg.messageContent().type();
        MessageDecryptHandler handler = handlers.get(type);
        if (handler != null) {
            return handler.decrypt(msg, provider, sdkParams);
        }
        // A type with no registered handler gets 1, the same code the handlers return when the
        // message was already decrypted or needs nothing.
        return 1;
    }
}
