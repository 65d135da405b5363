package com.alibaba.taurus.dingtalkadapter.encrypt;

import android.text.TextUtils;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.message.content.ImageContentImpl;
import com.alibaba.wukong.im.adapter.message.content.AudioContentImpl;
import com.alibaba.wukong.im.adapter.message.content.GeoContentImpl;
import com.alibaba.wukong.im.adapter.message.content.StructContentImpl;
import com.alibaba.wukong.im.adapter.message.content.TextContentImpl;
import com.alibaba.wukong.im.adapter.message.content.VideoContentImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import taurus.AclSecretResult;
import taurus.ChatUtils;
import taurus.AudioMessageEncryptHandler;
import taurus.GeoMessageEncryptHandler;
import taurus.ImageMessageEncryptHandler;
import taurus.CryptoProvider;
import taurus.MessageEncryptHandler;
import taurus.MultiTextMessageEncryptHandler;
import taurus.TextMessageEncryptHandler;
import taurus.VideoMessageEncryptHandler;
import taurus.OpenCryptoLog;
import taurus.OpenEncryptUtils;
import taurus.SecretCryptoApi;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TextDecryptor;

/**
 * Encryption steps of chat messages done with the open-crypto engine.
 */
public class MessageEncryptHelperV2 {
    private static final String TAG = "MessageEncryptHelperV2";

    /**
     * Encrypt handlers by the exact runtime class of the message content, as MessageDecryptHelper
     * keeps its decrypt handlers.
     */
    private static final Map<Class<? extends MessageContent>, MessageEncryptHandler> encryptors = new HashMap<>(8);

    static {
        encryptors.put(ImageContentImpl.class, new ImageMessageEncryptHandler());
        encryptors.put(TextContentImpl.class, new TextMessageEncryptHandler());
        encryptors.put(GeoContentImpl.class, new GeoMessageEncryptHandler());
        encryptors.put(VideoContentImpl.class, new VideoMessageEncryptHandler());
        encryptors.put(AudioContentImpl.class, new AudioMessageEncryptHandler());
        encryptors.put(StructContentImpl.class, new MultiTextMessageEncryptHandler());
    }

    private MessageEncryptHelperV2() {
    }

    /** Whether the conversation has encryption on (it has a key and is not excluded). */
    public static boolean isEncryptionEnabled(Conversation conversation) {
        return OpenEncryptUtils.isConversationEncrypted(conversation);
    }

    /**
     * The engine params of a message to send: the conversation's app id and id, the message id,
     * and the message's cwk when it has one.
     */
    public static EncryptParams buildEncryptParams(Message message) {
        Conversation conversation = message.conversation();
        EncryptParams params = new EncryptParams(ChatUtils.getConversationId(conversation),
                conversation != null ? conversation.conversationId() : null);
        params.putExtension("msgId", String.valueOf(message.messageId()));
        String cwk = message.extension("open_crypto_cwk");
        if (!TextUtils.isEmpty(cwk)) {
            params.putExtension("open_crypto_cwk", cwk);
        }
        return params;
    }

    /** Marks the message as open-crypto encrypted with the params' app id and resource. */
    public static void markEncrypted(Message message, EncryptParams params) {
        Map<String, String> extension = message.extension();
        extension.put("open_crypto", "1");
        extension.put("open_crypto_resource", params.getCid());
        extension.put("open_crypto_appId", String.valueOf(params.mAppId));
    }

    /**
     * Encrypts the message content in place with the handler of its content type and marks it
     * encrypted. True when the message may be sent: it was encrypted, or its conversation has no
     * encryption. False when it must not go out (no handler for its content, or the handler failed).
     */
    public static boolean encryptMessage(Message message) {
        if (message == null || message.messageContent() == null) {
            return false;
        }
        if (!isEncryptionEnabled(message.conversation())) {
            return true;
        }
        MessageEncryptHandler handler = encryptors.get(message.messageContent().getClass());
        if (handler == null) {
            OpenCryptoLog.log(TAG, "encryptMessage no handler ", String.valueOf(message.messageContent().type()));
            return false;
        }
        EncryptParams params = buildEncryptParams(message);
        boolean encrypted = handler.encrypt(message, OpenEncryptModule.getInstance().getEncryptSdk(), params);
        if (encrypted) {
            markEncrypted(message, params);
        }
        return encrypted;
    }

    /** Encrypts the file with a fresh per-message key. */
    public static MessageEncryptHelper.EncryptResult encryptFile(EncryptParams params, String path) {
        return encryptFile(params, path, false, null);
    }

    /**
     * Encrypts the file at path into a new file of the cache with the given key (useKey) or a fresh
     * per-message key. Null when the file can't be read or written, or a key step fails.
     */
    public static MessageEncryptHelper.EncryptResult encryptFile(EncryptParams params, String path, boolean useKey, byte[] key) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        SecretCryptoApi service = TaurusSdk.getService(SecretCryptoApi.class);
        if (service == null) {
            OpenCryptoLog.log(TAG, "encryptFile ", "no crypto service");
            return null;
        }
        byte[] cwk = key;
        if (!useKey || cwk == null) {
            AclSecretResult keyResult = service.newMessage();
            if (keyResult == null || keyResult.getCode() != 0 || keyResult.getData() == null) {
                return null;
            }
            cwk = keyResult.getData();
        }
        try {
            AclSecretResult result = service.encryptBytes(readFile(new File(path)), cwk);
            if (result == null || result.getCode() != 0 || result.getData() == null) {
                return null;
            }
            File dir = new File(TaurusManager.getApplication().getCacheDir(), "encrypt");
            dir.mkdirs();
            File out = new File(dir, params.getCid() + "_" + System.currentTimeMillis() + "_" + new File(path).getName());
            FileOutputStream fos = new FileOutputStream(out);
            try {
                fos.write(result.getData());
            } finally {
                fos.close();
            }
            return new MessageEncryptHelper.EncryptResult(out.getAbsolutePath(), cwk);
        } catch (IOException e) {
            OpenCryptoLog.log(TAG, "encryptFile exception ", e.getMessage());
            return null;
        }
    }

    private static byte[] readFile(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        FileInputStream fis = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = fis.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            fis.close();
        }
        return data;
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
     * Keeps the decrypted body of a custom (ding) message in its local extras, "biz_content" with
     * "isDecrypt" "1", where the next bind reads it instead of decrypting again.
     */
    public static void applyDecryptedText(String text, Message message) {
        if (message == null || text == null) {
            return;
        }
        Map<String, String> extras = new HashMap<>();
        extras.put("isDecrypt", "1");
        extras.put("biz_content", text);
        message.updateLocalExtrasByKeys(extras);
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
