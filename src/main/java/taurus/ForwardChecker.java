package taurus;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers the open-encryption questions asked when messages are shown, forwarded or played: is the
 * feature on, does a message or conversation take part in it, and has its text been decrypted.
 * Everything goes through OpenEncryptModule and OpenEncryptUtils; nothing is cached here.
 */
public class ForwardChecker {

    private static final ForwardChecker INSTANCE = new ForwardChecker();

    public static ForwardChecker getInstance() {
        return INSTANCE;
    }

    private ForwardChecker() {
    }

    private static OpenEncryptModule module() {
        return OpenEncryptModule.getInstance();
    }

    /** The open-encryption feature switch. */
    public boolean isEnabled() {
        OpenEncryptModule module = module();
        return module != null && module.isFeatureOpen();
    }

    /** True for a message flagged "open_crypto" while the feature is on. */
    public boolean isEncryptedMessage(Message message) {
        return message != null && isEnabled() && OpenEncryptUtils.isMessageOpenCrypto(message);
    }

    public boolean isEncryptMessage(Message message) {
        return isEncryptedMessage(message);
    }

    public boolean isEncrypted(Message message) {
        return isEncryptedMessage(message);
    }

    public boolean isOpenEncryptMessage(Message message) {
        return isEncryptedMessage(message);
    }

    public boolean isOrgEncryptActive(Message message) {
        return isEncryptedMessage(message);
    }

    /** An encrypted message's media is played and shown with the watermark, not the V3 player. */
    public boolean isWatermarkRequired(Message message) {
        return isEncryptedMessage(message);
    }

    public boolean check(Message message) {
        return isEncryptedMessage(message);
    }

    /** True when the conversation holds an open-encryption key (and is not excluded). */
    public boolean check(Conversation conversation) {
        return isOpenEncrypt(conversation);
    }

    public boolean isOpenEncrypt(Conversation conversation) {
        OpenEncryptModule module = module();
        return conversation != null && module != null && module.isFeatureOpen()
                && module.isEncryptConversation(conversation);
    }

    /** Encrypted messages get their own seed and no multi-select forward. */
    public boolean isRestricted(Message message) {
        return isEncryptedMessage(message);
    }

    public boolean isRestricted(Conversation conversation) {
        return isOpenEncrypt(conversation);
    }

    public boolean isBlocked(Message message) {
        return isEncryptedMessage(message);
    }

    public boolean isAllowed(Message message) {
        return isEncryptedMessage(message);
    }

    /** An encrypted message must be re-wrapped (new content key) before it is forwarded. */
    public boolean isForwardable(Message message) {
        return isEncryptedMessage(message);
    }

    public boolean isForwardEncryptable(Message message) {
        return isEncryptedMessage(message);
    }

    /** Encrypted messages of a content type the encrypting forwarders handle. */
    public boolean shouldIntercept(Message message) {
        return isEnabled() && OpenEncryptUtils.isEncryptableMessage(message);
    }

    public boolean isForwarded(Message message) {
        return isEncryptedMessage(message);
    }

    public boolean getEncryptionFlag(Message message) {
        return isEncryptedMessage(message);
    }

    public boolean getForwardFrom(Message message) {
        return isEncryptedMessage(message);
    }

    /** An encrypted space file (content types 500 to 503). */
    public boolean isOpenEncryptFile(Message message) {
        if (!isEncryptedMessage(message) || message.messageContent() == null) {
            return false;
        }
        int type = message.messageContent().type();
        return type >= 500 && type <= 503;
    }

    /** Encrypted text whose plain text is already available. */
    public boolean isDecrypted(Message message) {
        return isEncryptedMessage(message) && module().isTextMsgDecrypt(message);
    }

    /** Encrypted text not decrypted yet, from an org this device belongs to. */
    public boolean canDecrypt(Message message) {
        return isEncryptedMessage(message) && !module().isTextMsgDecrypt(message)
                && module().isBelongOrg(message);
    }

    /** Encrypted text that could not be decrypted. */
    public boolean isDecryptFailed(Message message) {
        return isEncryptedMessage(message) && message.messageContent() instanceof MessageContent.TextContent
                && !module().isTextMsgDecrypt(message);
    }

    /** Decrypted encrypted text, saved as plain text. */
    public boolean isForwardTextMessage(Message message) {
        return message != null && message.messageContent() instanceof MessageContent.TextContent
                && isDecrypted(message);
    }

    /** With the feature off the title's lock icon has nothing to open, so the copy dialog shows. */
    public boolean shouldShowCopyDialog() {
        return !isEnabled();
    }

    /** Loads an encrypted message's media through the decrypting fetcher. */
    public void addEncryptionParams(Map<String, String> params) {
        if (params != null) {
            params.put("artifact", "ENCRYPT_ARTIFACT");
        }
    }

    /**
     * The image request parameters for a message: the given ones (copied; a new map for null),
     * plus, for an encrypted message, the decrypting fetcher and the message's content key.
     */
    public Map<String, String> buildImageParams(Message message, Map<String, String> extras) {
        Map<String, String> params = extras == null ? new HashMap<String, String>() : new HashMap<String, String>(extras);
        if (isEncryptedMessage(message)) {
            addEncryptionParams(params);
            String cwk = message.extension("open_crypto_cwk");
            if (cwk != null) {
                params.put("open_crypto_cwk", cwk);
            }
            if (message.conversation() != null) {
                params.put("cid", message.conversation().conversationId());
            }
            params.put("msgId", String.valueOf(message.messageId()));
        }
        return params;
    }
}
