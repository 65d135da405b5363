/*
 * Dispatches encryption of a custom message by content type: 6000 goes to
 * CustomMediaEncryptHandler and 6005 to MergeForwardMessageEncryptHandler. A type with no
 * registered handler is only logged as a warning and still returns true, so the caller sees
 * success even though nothing was changed. False comes only from a registered handler that failed.
 */
package taurus;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

public class CustomMessageEncryptHandler implements MessageEncryptHandler {

    private final Map<Integer, MessageEncryptHandler> handlers = new HashMap<Integer, MessageEncryptHandler>(4);

    public CustomMessageEncryptHandler() {
        handlers.put(6000, new CustomMediaEncryptHandler());
        handlers.put(6005, new MergeForwardMessageEncryptHandler());
    }

    @Override
    public boolean encrypt(Message msg, CryptoProvider provider, EncryptParams sdkParams) {
        // handle different kind of messages
        int type = msg.messageContent().type();
        MessageEncryptHandler handler = handlers.get(type);
        if (handler != null) {
            if (!handler.encrypt(msg, provider, sdkParams)) {
                return false;
            }
        } else {
            ImLog.logWarn("CustomMessageEncryptHandler", "handler for msgType:" + type + " is null!");
        }
        return true;
    }
}
