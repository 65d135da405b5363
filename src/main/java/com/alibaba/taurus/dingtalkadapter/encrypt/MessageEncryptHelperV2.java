package com.alibaba.taurus.dingtalkadapter.encrypt;

import android.text.TextUtils;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

import taurus.OpenCryptoLog;
import taurus.OpenEncryptUtils;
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

    /** True for a message flagged as open-crypto encrypted ("open_crypto" extension "1"). */
    public static boolean isCryptoMarked(Message message) {
        return OpenEncryptUtils.isMessageOpenCrypto(message);
    }

    /** True when the message carries a text content, the part that text decryption works on. */
    public static boolean isEncryptedText(Message message) {
        return message != null && message.messageContent() instanceof MessageContent.TextContent;
    }

    /**
     * Writes the key meta of the message's encrypted payload into its "encryptionMetas" extension,
     * as EncryptCompatibleUtil reads it back: the "file" part for a custom (file) content, the
     * "multimedia" part for any other. A null meta writes nothing.
     */
    public static void writeEncryptionMeta(Message message, EncryptMeta encryptMeta) {
        if (message == null || encryptMeta == null || message.extension() == null) {
            return;
        }
        Map<String, String> extension = message.extension();
        IMEncryptMetaWrap wrap = null;
        String old = extension.get(EncryptMeta.KEY_IM_EXTENSION);
        if (!TextUtils.isEmpty(old)) {
            try {
                wrap = JSON.parseObject(old, IMEncryptMetaWrap.class);
            } catch (Exception e) {
                OpenCryptoLog.log(TAG, "writeEncryptionMeta bad meta ", e.getMessage());
            }
        }
        if (wrap == null) {
            wrap = new IMEncryptMetaWrap();
        }
        if (message.messageContent() instanceof MessageContent.CustomMessageContent) {
            wrap.file = encryptMeta;
        } else {
            wrap.multimedia = encryptMeta;
        }
        extension.put(EncryptMeta.KEY_IM_EXTENSION, JSON.toJSONString(wrap));
    }
}
