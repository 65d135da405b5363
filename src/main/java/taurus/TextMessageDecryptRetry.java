/*
 * Retries decrypting a text message once its key has loaded. When the recorded error is
 * DECRYPT_KEY_LOADING, it asks TextDecryptor to load the key, then decrypts again from the success
 * callback.
 */
package taurus;

import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum;
import com.alibaba.wukong.im.Message;

public class TextMessageDecryptRetry {

    /**
     * Retries decryption once the decrypt key has been loaded.
     */
    public static void retryDecrypt(final Message msg,
                                     final boolean unread) {

        int retryDecryptCode = TextDecryptor.getErrorCode(msg);
        // Any other error code leaves the message as it is, without logging.
        if (retryDecryptCode == EncryptSdkErrorEnum.DECRYPT_KEY_LOADING.getCode()) {
            TextDecryptor.loadDecryptKey(msg, new DownloadCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    OpenCryptoLog.log(TextMsgDecryptFailManagerTag, "async success textMsg mid = ", msg.messageId(), ", isLastMsg = ", unread);
                    // The unread flag is passed for both decrypt flags and is also logged as
                    // isLastMsg.
                    TextDecryptor.decryptMessage(msg, unread, unread);
                }

                @Override
                public void onException(String code, String reason) {
                    // The failure is only logged; no further retry is scheduled here.
                    OpenCryptoLog.log(TextMsgDecryptFailManagerTag, "async fail code ", code, ", reason = ", reason);
                }
            });
        }
    }

    static private final String TextMsgDecryptFailManagerTag = "TextMsgDecryptFailManager";
}
