/*
 * Base for encrypted-message forwarders. It reads the crypto key from a message's extension map
 * and keeps one CryptoKeyHolder in a static slot shared by all subclasses and instances.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Map;

public abstract class EncryptedMessageBase extends ForwardHandler {

    /**
     * Null until setSharedCrypto is called; a later call replaces the value for every user.
     */
    private static CryptoKeyHolder sharedCrypto;

    public EncryptedMessageBase(Message message, Conversation conversation) {
        super(message, conversation);
    }

    /**
     * Returns the "open_crypto_cwk" value, or null when the extension map is missing or the value
     * is empty, so callers only need to handle null or empty.
     */
    String extractCryptoKey(Message encryptedMessage) {
        Map<String, String> extension = encryptedMessage.extension();
        if (extension != null) {
            String encryptionMeta = extension.get("open_crypto_cwk");
            if (!TextUtils.isEmpty(encryptionMeta)) {
                return encryptionMeta;
            }
        }
        return null;
    }

    public static CryptoKeyHolder getSharedCrypto() {
        return sharedCrypto;
    }

    public static void setSharedCrypto(CryptoKeyHolder crypto) {
        EncryptedMessageBase.sharedCrypto = crypto;
    }

}
