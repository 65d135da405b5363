package taurus;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Decrypts the text of open-crypto messages with the module's encryption engine, off the main
 * thread, and keeps the last error code of each message in its memory cache.
 */
public class TextDecryptor {
    private static final String TAG = "TextDecryptor";
    /** Memory-cache key of a message's last text decrypt error code; absent or 0 means none. */
    static final String KEY_DECRYPT_ERROR = "open_crypto_decrypt_error";

    public static int getErrorCode(Message message) {
        if (message == null) {
            return 0;
        }
        Object code = message.getMemoryCache(KEY_DECRYPT_ERROR);
        return code instanceof Integer ? (Integer) code : 0;
    }

    /**
     * Decrypts the message's text content and stores the plain text with encrypt status 1. The
     * callback gets null on success, or the engine's error code and message.
     */
    public static void decryptText(final Message message, final DownloadCallback<Void> callback) {
        if (message == null || !(message.messageContent() instanceof MessageContent.TextContent)) {
            fail(message, callback, EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.getCodeString(),
                    EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.getMsg());
            return;
        }
        OpenEncryptUtils.createWorkerThread().start(new Runnable() {
            @Override
            public void run() {
                MessageContent.TextContent content = (MessageContent.TextContent) message.messageContent();
                String cipher = content.encryptedText() != null ? content.encryptedText() : content.text();
                try {
                    String plain = OpenEncryptModule.getInstance().getEncryptSdk().decryptText(paramsOf(message), cipher);
                    content.setText(plain);
                    message.updateContentAndEncryptStatus(content, 1, true);
                    message.putMemoryCache(KEY_DECRYPT_ERROR, 0);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } catch (EncryptSdkException e) {
                    OpenCryptoLog.log(TAG, "decryptText exception ", e.getMessage());
                    fail(message, callback, e.getCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * Decrypts a text synchronously with the engine and no message params, so only data in the
     * text itself is used; null when the text is empty or the engine fails.
     */
    public static String decrypt(String cipher) {
        if (cipher == null || cipher.isEmpty()) {
            return null;
        }
        try {
            return OpenEncryptModule.getInstance().getEncryptSdk().decryptText(null, cipher);
        } catch (EncryptSdkException e) {
            OpenCryptoLog.log(TAG, "decrypt exception ", e.getMessage());
            return null;
        }
    }

    /** Encrypts bytes synchronously; null when the engine fails. */
    public static byte[] encryptBytes(EncryptParams encryptParams, byte[] bytes) {
        try {
            return OpenEncryptModule.getInstance().getEncryptSdk().encryptBytes(encryptParams, bytes);
        } catch (EncryptSdkException e) {
            OpenCryptoLog.log(TAG, "encryptBytes exception ", e.getMessage());
            return null;
        }
    }

    /** The engine params of the message: its app id, its crypto resource and its id. */
    public static EncryptParams paramsOf(Message message) {
        long appId = NumberUtils.parseLong((String) message.getMemoryCache("open_crypto_appId"));
        EncryptParams params = new EncryptParams(appId, OpenEncryptUtils.getOpenCryptoResource(message));
        params.putExtension("msgId", String.valueOf(message.messageId()));
        return params;
    }

    private static void fail(Message message, DownloadCallback<Void> callback, String code, String reason) {
        if (message != null) {
            message.putMemoryCache(KEY_DECRYPT_ERROR, NumberUtils.parseIntOrDefault(code, EncryptSdkErrorEnum.DECRYPT_FAIL.getCode()));
        }
        if (callback != null) {
            callback.onException(code, reason);
        }
    }
}
