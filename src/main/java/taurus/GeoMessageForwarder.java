/*
 * Forwards a location message in one of two ways, chosen in forwardMessage. When the message
 * carries a crypto key and the target conversation is encrypted, the original message is
 * re-forwarded with a resource tag. Otherwise the location file is downloaded with the message's
 * auth parameters, its local path is written into the content, and a fresh location message is
 * sent. Both paths report through the caller's Callback, either with the sent message or with an
 * error code and reason.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.message.content.GeoContentImpl;

import java.util.Map;

public class GeoMessageForwarder extends EncryptedMessageBase {

    public GeoMessageForwarder(Message message, Conversation conversation) {
        super(message,conversation);
    }

    @Override
    protected void forwardMessage(Message message, Conversation conversation, final Callback<Message> callback) {
        ImLog.logError("GeoMessageForwarder", " decryptAndForward start:" + callback);
        // Without a callback nothing runs, since there would be nowhere to report the result.
        if (callback != null) {
            // The GeoContentImpl check guards the later cast to GeoContent in
            // forwardDecryptedFile.
            if (message != null && message.messageContent() != null && conversation != null && message.messageContent() instanceof GeoContentImpl) {
                String cwk = extractCryptoKey(message);
                // The forward path needs both a non-empty key and an encrypted conversation. An
                // empty key in an encrypted conversation, or a key in a plain one, takes the
                // download-and-resend path.
                if(!TextUtils.isEmpty(cwk)&&OpenEncryptUtils.isConversationEncrypted(conversation)){
                    forwardResource(message, conversation, cwk, callback);
                }else{
                    forwardDecryptedFile(message, callback);
                }
            } else {
                ImLog.logError("GeoMessageForwarder", " decryptAndForward message is invalid");
                callback.onException(String.valueOf(1001), "OpenEncryptImageForward input null");
            }
        }
    }

    private void forwardDecryptedFile(Message message, final Callback<Message> callback) {
        MessageContent.GeoContent content = (MessageContent.GeoContent)message.messageContent();
        String url = content.url();
        String name = content.locationName();
        ImLog.logError("GeoMessageForwarder", " decryptAndForward forwardV1");
        Map<String, String> downloadParams = MessageParamsBuilder.buildDownloadParams(message, content.getAuthCode(),message.extension());
        FileDownloader2.download(url, downloadParams, downloadParams, name, null, new DownloadCallback() {
            @Override
            public void onSuccess(Object mediaPath) {
                // The downloader delivers an Object, which is cast here to the local file path.
                this.onFileReady((String) mediaPath);
            }

            public void onFileReady(String filePath) {
                if (TextUtils.isEmpty(filePath)) {
                    ImLog.logError("GeoMessageForwarder", " forwardV1 filePath is empty");
                    callback.onException(String.valueOf(1001), "GeoMessageForwarder decrypt image failed");
                } else {
                    // Writes the local path into the original message's content before sending, so
                    // that message object now points at the downloaded file.
                    content.setUrl(filePath);
                    MessageSender sender = new MessageSender(conversation);
                    sender.setSendListener(new MessageSender.SendListener() {
                        @Override
                        public void onSendSuccess(Message message) {
                            callback.onSuccess(message);
                        }

                        @Override
                        public void onSendFailed(Message message, String code, String reason) {
                            callback.onException(code, reason);
                            ActivityUtils.showError(code, reason);
                            ImLog.logError("GeoMessageForwarder", "GeoMessageForwarder send exception " + code + ", reason " + reason);
                        }

                        @Override
                        public void onSendProgress(Message message, int progress) {
                        }
                    });
                    // A false return is reported to the callback as code 1001; send results
                    // otherwise arrive through the listener above.
                    if (!sender.sendLocation(filePath, content.latitude(),content.longitude(), content.locationName())) {
                        callback.onException(String.valueOf(1001), "GeoMessageForwarder send fail");
                    }

                }
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }
        });
    }

    private void forwardResource(Message message, Conversation conversation, String cwk, final Callback<Message> callback) {
        MessageSender sender = new MessageSender(conversation);
        ImLog.logError("GeoMessageForwarder", " decryptAndForward forwardV2");
        sender.setSendListener(new MessageSender.SendListener() {
            @Override
            public void onSendSuccess(Message message) {
                callback.onSuccess(message);
            }

            @Override
            public void onSendFailed(Message message, String code, String reason) {
                callback.onException(code, reason);
                Logger3.log("GeoMessageForwarder", new String[]{"GeoMessageForwarder send exception ", code, ", reason ", reason});
            }

            @Override
            public void onSendProgress(Message message, int progress) {
            }
        });
        // Tags the source message's own extension map with the id of the conversation it came
        // from, then forwards that same object. Unlike the image forwarder, no crypto key is added
        // here.
        message.extension().put("resource", message.conversation().conversationId());
        sender.forward(message, false);
    }
}
