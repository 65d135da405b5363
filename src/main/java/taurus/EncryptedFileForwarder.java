/*
 * Forwards a file message to another conversation by building and sending a new custom file
 * message. forwardMessage validates the input, then picks a path by the "open_crypto_cwk"
 * extension. With a key, forwardWithKey takes the file details from the third-party payload and
 * attaches encryption meta built from the key and the target conversation id. Without a key,
 * forwardLegacy reads the details from the content extension and marks the new message either as
 * old-method encrypted or as not encrypted. Both paths send through a MessageSender and relay its
 * result to the caller's Callback, ignoring progress.
 */
package taurus;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.dingtalkim.base.model.CustomFileDo;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageSendInfo;
import com.alibaba.wukong.im.XPNInfo;

import java.util.HashMap;
import java.util.Map;

class EncryptedFileForwarder extends EncryptedMessageBase {

    public EncryptedFileForwarder(Message message, Conversation conversation) {
        super(message, conversation);
    }

    @Override
    protected void forwardMessage(final Message message, Conversation anotherConversation, final Callback<Message> callback) {
        ImLog.logError("FileMessageForwarderV2", " decryptAndForward start:" + callback);
        // With no callback there is no way to report a result, so nothing is forwarded.
        if (null == callback) {
            return;
        }

        // Only CustomMessageContent is accepted, because forwardLegacy casts to it and reads the
        // file fields from its extension.
        if (null == message || null == message.messageContent() || null == anotherConversation || !(message.messageContent() instanceof MessageContent.CustomMessageContent)) {
            callback.onException(String.valueOf(1001), "OpenEncryptSpaceFileForward invalid message type");
            return;
        }

        // extractCryptoKey returns null for both a missing key and an empty one, so both cases
        // take the legacy path.
        String cryptoKey = extractCryptoKey(message);
        if (TextUtils.isEmpty(cryptoKey)) {
            if (isLegacyEncrypted(message)) {
                ImLog.logError("FileMessageForwarderV2", " old encrypt file before 1.7.0");
                forwardLegacy(message, anotherConversation, true, callback);
            } else {
                ImLog.logError("FileMessageForwarderV2", " no encrypt file");
                forwardLegacy(message, anotherConversation, false, callback);
            }
        } else {
            forwardWithKey(cryptoKey, message, anotherConversation, callback);
        }
    }

    /**
     * True only when the "open_crypto" extension is exactly "1"; a null message, a null extension
     * map or any other value gives false.
     */
    public static boolean isLegacyEncrypted(Message message) {
        if (message != null && message.extension() != null) {
            String oldEncryptedTag = message.extension("open_crypto");
            if (TextUtils.equals(oldEncryptedTag, "1")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Expects CustomMessageContent, which forwardMessage has already checked. The source keys
     * "f_mediaId", "f_name" and "f_size" are copied into differently named keys by
     * buildFileMessage.
     */
    protected void forwardLegacy(Message message, Conversation conversation, Boolean encrypted, final Callback<Message> callback) {
        MessageContent.CustomMessageContent msgContent = (MessageContent.CustomMessageContent) message.messageContent();
        Map<String, String> fileContent = msgContent.extension();
        String mediaId = fileContent.get("f_mediaId");
        // Without a media id there is nothing to forward: the callback gets "1001" and nothing is
        // sent. A missing name or size is passed on as null.
        if (TextUtils.isEmpty(mediaId)) {
            callback.onException(String.valueOf(1001), "mediaId is null");
            return;
        }
        String fileName = fileContent.get("f_name");
        String fileSize = fileContent.get("f_size");

        ImLog.logError("FileMessageForwarderV2", " decryptAndForward forwardV1");

        MessageSender sender = new MessageSender(conversation);
        sender.setListener(new MessageSender.SendListener() {
            @Override
            public void onSendFailed(Message toMessage, String errorCode, String errorMsg) {
                callback.onException(errorCode, errorMsg);
            }

            @Override
            public void onSendProgress(Message toMessage, int progress) {
            }

            @Override
            public void onSendSuccess(Message toMessage) {
                callback.onSuccess(toMessage);

            }
        });

        MessageSendInfo sendInfo = new MessageSendInfo();
        // XPN info with template 1 is attached only when MessageSender.shouldUseXpn says so for
        // the target conversation.
        if (MessageSender.shouldUseXpn(conversation)) {
            sendInfo.xpnInfo = new XPNInfo();
            sendInfo.xpnInfo.templateId = 1;
        }
        Message newMsg = buildFileMessage(conversation, mediaId, fileName, fileSize);
        // Attributes are appended before the extension writes below, so those writes go to the
        // message that is actually sent.
        newMsg = IMEngine.getIMService(MessageBuilder.class).appendAttributes(newMsg, sendInfo);

        // Copies the original "open_crypto" markers and uses its version for the old-method meta,
        // so the forwarded copy is tagged the same way as the source.
        if (encrypted) {
            String version = message.extension("open_crypto_version");
            newMsg.extension().put("open_crypto", message.extension("open_crypto"));
            newMsg.extension().put("open_crypto_version", version);

            EncryptMeta em = EncryptMeta.buildOldMethod();
            em.provider.version = version;
            EncryptUtils.saveEncryptMetaToMessage(em, newMsg);
        } else {
            // A file that is not encrypted still gets an explicit no-encrypt meta saved on the new
            // message.
            EncryptUtils.saveEncryptMetaToMessage(EncryptMeta.buildNoEncryptMeta(), newMsg);
        }

        sender.send(newMsg, false);
        ImLog.logError("FileMessageForwarderV2", "sendMessage end V1");
    }

    private void forwardWithKey(String cryptoKey, Message message, Conversation another, final Callback<Message> callback) {
        MessageSender sender = new MessageSender(another);
        ImLog.logError("FileMessageForwarderV2", " decryptAndForward forwardV2");

        sender.setListener(new MessageSender.SendListener() {
            @Override
            public void onSendFailed(Message result, String errorCode, String errorString) {
                callback.onException(errorCode, errorString);
            }

            @Override
            public void onSendProgress(Message message, int i) {
            }

            @Override
            public void onSendSuccess(Message result) {
                callback.onSuccess(result);
            }
        });

        // The file details for the key path come from this payload, not from the content extension
        // that forwardLegacy reads.
        Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
        // Only a CustomFileDo payload is forwarded. With any other payload, nothing is sent and
        // callback fails with "1001".
        if (thirdPartyDo instanceof CustomFileDo) {
            ImLog.logError("FileMessageForwarderV2", "thirdPartyDo is CustomFileDo");
            CustomFileDo fileDo = (CustomFileDo) thirdPartyDo;
            Message newMsg = buildFileMessage(another, fileDo.mMediaId, fileDo.mFileName, fileDo.mFileSize);

            String version = message.extension("open_crypto_version");
            newMsg.extension().put("open_crypto", message.extension("open_crypto"));
            newMsg.extension().put("open_crypto_version", version);

            // Records which message and conversation the copy came from.
            attachForwardSource(newMsg, message);

            // The meta is bound to the target conversation id and to the key's bytes, which are
            // decoded from Base64 with NO_WRAP.
            EncryptMeta em = EncryptMeta.buildGKMethod(another.conversationId(), Base64.decode(cryptoKey, Base64.NO_WRAP));
            em.provider.version = version;
            EncryptUtils.saveEncryptMetaToMessage(em, newMsg);

            sender.send(newMsg, false);
            ImLog.logError("FileMessageForwarderV2", "sendMessage end V2");
        } else {
            callback.onException(String.valueOf(1001), "OpenEncryptSpaceFileForward invalid file payload");
        }
    }

    /**
     * Puts "f_encrypt" as "true" only when the encrypt feature is open and the conversation counts
     * as encrypted under the true flag. bizType uses the same check with false: encrypted gives
     * 6008, otherwise 6003, and the same value fills both type arguments. For example, with the
     * feature closed and an encrypted conversation, the result is f_encrypt "false" and bizType
     * 6008.
     */
    public static Message buildFileMessage(Conversation conversation, String mediaId, String filename, String filesize) {
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        Map<String, String> ext = new HashMap<>(4);
        ext.put("f_encrypt", String.valueOf(OpenEncryptModule.getInstance().isFeatureOpen() && ConversationEncryptChecker.getInstance().isEncrypted(conversation, true)));
        ext.put("mediaId", mediaId);
        ext.put("fileName", filename);
        ext.put("fileSize", filesize);
        int bizType = ConversationEncryptChecker.getInstance().isEncrypted(conversation, false) ? 6008 : 6003;
        return builder.buildMessage(builder.buildCustomMessageContent(bizType, bizType, "", 0L, ext));
    }

    /**
     * Stores {"mid": source message id, "cid": source conversation id} as a JSON string under
     * "forward_source". Nothing is added if either message or the source conversation is null.
     */
    private void attachForwardSource(Message newMessage, Message oldMessage) {
        if (newMessage == null || oldMessage == null) {
            return;
        }
        Conversation oldConver = oldMessage.conversation();
        if (oldConver == null) {
            return;
        }

        JSONObject fwdSourceJson = new JSONObject();
        fwdSourceJson.put("mid", oldMessage.messageId());
        fwdSourceJson.put("cid", oldConver.conversationId());
        newMessage.extension().put("forward_source", fwdSourceJson.toJSONString());
    }

}
