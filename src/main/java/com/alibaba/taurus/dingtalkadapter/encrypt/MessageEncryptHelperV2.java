package com.alibaba.taurus.dingtalkadapter.encrypt;

import android.text.TextUtils;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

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
}
