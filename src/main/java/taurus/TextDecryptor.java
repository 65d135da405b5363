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
     * Asks the engine for the decrypt key of the message off the main thread. The callback gets
     * null once the key is there, or DECRYPT_KEY_NOT_EXIST (or the engine's error).
     */
    public static void loadDecryptKey(final Message message, final DownloadCallback<Void> callback) {
        if (message == null) {
            fail(null, callback, EncryptSdkErrorEnum.DECRYPT_KEY_NOT_EXIST.getCodeString(),
                    EncryptSdkErrorEnum.DECRYPT_KEY_NOT_EXIST.getMsg());
            return;
        }
        OpenEncryptUtils.createWorkerThread().start(new Runnable() {
            @Override
            public void run() {
                String key = OpenEncryptModule.getInstance().getEncryptSdk().getKey(paramsOf(message));
                if (key == null || key.isEmpty()) {
                    fail(message, callback, EncryptSdkErrorEnum.DECRYPT_KEY_NOT_EXIST.getCodeString(),
                            EncryptSdkErrorEnum.DECRYPT_KEY_NOT_EXIST.getMsg());
                } else if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * Decrypts the message's text again (see decryptText); the outcome is logged with the
     * message's unread and last-message flags.
     */
    public static void decryptMessage(final Message message, final boolean unread, final boolean isLastMsg) {
        decryptText(message, new DownloadCallback<Void>() {
            @Override
            public void onSuccess(Void value) {
                OpenCryptoLog.log(TAG, "decryptMessage success mid = ", message.messageId(), ", unread = ", unread, ", isLastMsg = ", isLastMsg);
            }

            @Override
            public void onException(String code, String reason) {
                OpenCryptoLog.log(TAG, "decryptMessage fail code ", code, ", reason = ", reason, ", isLastMsg = ", isLastMsg);
            }
        });
    }

    /**
     * Decrypts a text synchronously with the engine and empty params (no app id, no cid), so only
     * data in the text itself is used; null when the text is empty or the engine fails.
     */
    public static String decrypt(String cipher) {
        if (cipher == null || cipher.isEmpty()) {
            return null;
        }
        try {
            return OpenEncryptModule.getInstance().getEncryptSdk().decryptText(new EncryptParams(0L, null), cipher);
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
