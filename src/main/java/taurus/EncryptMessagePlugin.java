package taurus;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Starts decrypting the text of each open-crypto message as it is handled; the message is left to
 * the other handlers.
 */
public class EncryptMessagePlugin extends MessageHandlerPlugin {

    @Override
    public boolean onMessage(Message msg) {
        if (OpenEncryptUtils.isMessageOpenCrypto(msg) && msg.messageContent() instanceof MessageContent.TextContent
                && !OpenEncryptUtils.isTextMessageDecryptable(msg)) {
            OpenEncryptModule.getInstance().tryDecryptTextMessage(msg, null);
        }
        return false;
    }
}
