package com.alibaba.taurus.dingtalkadapter.encrypt;

import android.text.TextUtils;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.Map;

import taurus.CryptoProvider;
import taurus.OpenCryptoLog;
import taurus.TextDecryptor;

/**
 * Encryption steps of chat messages done with the open-crypto engine.
 */
public class MessageEncryptHelperV2 {
    private static final String TAG = "MessageEncryptHelperV2";

    private MessageEncryptHelperV2() {
    }

    /**
     * Decrypts one text of the message in place. Returns 1 when it was decrypted, 0 when there was
     * nothing to decrypt (empty, or already plain text), and 2 when the engine failed.
     */
    public static int decryptText2(Message message, MessageContent.TextContent entity) {
        if (message == null || entity == null || TextUtils.isEmpty(entity.text())) {
            return 0;
        }
        try {
            String plain = OpenEncryptModule.getInstance().getEncryptSdk().decryptText(TextDecryptor.paramsOf(message), entity.text());
            entity.setText(plain);
            return 1;
        } catch (EncryptSdkException e) {
            if (TextUtils.equals(e.getCode(), EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.getCodeString())) {
                return 0;
            }
            OpenCryptoLog.log(TAG, "decryptText2 exception ", e.getMessage());
            return 2;
        }
    }

    /**
     * Encrypts the body of a message about to be sent to an encrypted conversation: the text of a
     * text message, or the local file of a media message (the message then points at the
     * encrypted copy). The message is tagged "open_crypto" = "1". A message of a conversation that
     * is not encrypted is left as it is. Returns false when the engine fails or the body can't be
     * encrypted, so the send is stopped.
     */
    public static boolean encryptMessage(Message message) {
        if (message == null || message.conversation() == null) {
            return false;
        }
        OpenEncryptModule module = OpenEncryptModule.getInstance();
        if (!module.isEncryptConversation(message.conversation())) {
            return true;
        }
        CryptoProvider sdk = module.getEncryptSdk();
        if (sdk == null) {
            return false;
        }
        EncryptParams params = new EncryptParams(0L, message.conversation().conversationId());
        MessageContent content = message.messageContent();
        try {
            if (content instanceof MessageContent.TextContent) {
                MessageContent.TextContent text = (MessageContent.TextContent) content;
                if (!TextUtils.isEmpty(text.text())) {
                    text.setText(sdk.encryptText(params, text.text()));
                }
            } else if (content instanceof MessageContent.MediaContent) {
                MessageContent.MediaContent media = (MessageContent.MediaContent) content;
                String path = media.url();
                if (TextUtils.isEmpty(path) || !new java.io.File(path).exists()) {
                    OpenCryptoLog.log(TAG, "encryptMessage no local file to encrypt");
                    return false;
                }
                String encryptedPath = path + ".enc";
                if (!module.encryptFile(params, path, encryptedPath)) {
                    return false;
                }
                media.setUrl(encryptedPath);
            } else {
                OpenCryptoLog.log(TAG, "encryptMessage unsupported content");
                return false;
            }
        } catch (EncryptSdkException e) {
            OpenCryptoLog.log(TAG, "encryptMessage exception ", e.getMessage());
            return false;
        }
        Map<String, String> ext = new HashMap<>();
        if (message.extension() != null) {
            ext.putAll(message.extension());
        }
        ext.put("open_crypto", "1");
        message.updateExtension(ext);
        return true;
    }

    /**
     * Re-encrypts the work key of a forwarded header: cwk was encrypted for conversation cid and
     * comes back encrypted for targetCid. Null when the engine can't do it.
     */
    public static String encryptMergeForwardHeader(String cid, String cwk, String targetCid) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(cwk) || TextUtils.isEmpty(targetCid)) {
            return null;
        }
        CryptoProvider sdk = OpenEncryptModule.getInstance().getEncryptSdk();
        if (sdk == null) {
            return null;
        }
        try {
            String plainKey = sdk.decryptText(new EncryptParams(0L, cid), cwk);
            return sdk.encryptText(new EncryptParams(0L, targetCid), plainKey);
        } catch (EncryptSdkException e) {
            OpenCryptoLog.log(TAG, "encryptMergeForwardHeader exception ", e.getMessage());
            return null;
        }
    }
}
