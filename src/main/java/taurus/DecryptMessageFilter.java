/*
 * Handles each incoming message as a MessageHandlerPlugin. When the encrypt feature is open it
 * decrypts through MessageDecryptHelper with false as the second argument; otherwise it uses
 * CustomMessageDecryptor's local path.
 */
package taurus;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.wukong.im.Message;

/**
 * 本地消息加解密的入口
 */
public class DecryptMessageFilter extends MessageHandlerPlugin {

    /**
     * @param msg 收到的消息
     */
    @Override
    public boolean onMessage(Message msg) {
        if (OpenEncryptModule.getInstance().isFeatureOpen()) {
            return MessageDecryptHelper.decryptMessage(msg, false);
        } else {
            return CustomMessageDecryptor.decryptLocalMessage(msg);
        }
    }
}
