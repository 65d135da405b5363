/*
 * Forwards an image message either as-is or by re-sending a downloaded copy. forwardMessage
 * validates the input and picks the path. With a non-empty crypto key and an encrypted target
 * conversation, forwardResource attaches the key and the source conversation id to the message
 * extension and forwards the original. Otherwise forwardDecryptedFile downloads the image with the
 * message's auth parameters and sends the local file as a new image, reporting through the
 * caller's Callback.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

class ImageMessageForwarder extends EncryptedMessageBase {

    public ImageMessageForwarder(Message message, Conversation conversation) {
        super(message,conversation);
    }

    @Override
    protected void forwardMessage(Message message, Conversation conversation, final Callback<Message> callback) {
        ImLog.logError("ImageMessageForwarder", " decryptAndForward start:" + callback);
        // A null callback means the call does nothing beyond logging the start line.
        if (callback != null) {
            if (message != null && message.messageContent() != null && conversation != null && message.messageContent() instanceof MessageContent.ImageContent) {
                String cwk = extractCryptoKey(message);
                // Example: with a key present but the conversation not encrypted, the download
                // path is taken, so the image is re-sent without the key.
                if(!TextUtils.isEmpty(cwk)&&OpenEncryptUtils.isConversationEncrypted(conversation)){
                   forwardResource(message, conversation, cwk, callback);
                }else{
                    forwardDecryptedFile(message, callback);
                }
            } else {
                ImLog.logError("ImageMessageForwarder", " decryptAndForward message is invalid");
                callback.onException(String.valueOf(1001), "OpenEncryptImageForward input null");
            }
        }

    }

    private void forwardDecryptedFile(Message message, final Callback<Message> callback) {
        MessageContent.ImageContent content = (MessageContent.ImageContent)message.messageContent();
        String url = content.url();
        String name = content.filename();
        ImLog.logError("ImageMessageForwarder", " decryptAndForward forwardV1");
        // The same map serves as both parameter arguments to the downloader; it is built from the
        // message, its content auth code and its extension.
        Map<String, String> downloadParams = MessageParamsBuilder.buildDownloadParams(message, content.getAuthCode(),message.extension());
        FileDownloader2.download(url, downloadParams, downloadParams, name, null, new DownloadCallback() {
            @Override
            public void onSuccess(Object mediaPath) {
                this.onFileReady((String) mediaPath);
            }

            public void onFileReady(String filePath) {
                // An empty downloaded path counts as a failed decrypt and is reported with code
                // 1001.
                if (TextUtils.isEmpty(filePath)) {
                    ImLog.logError("ImageMessageForwarder", " forwardV1 filePath is empty");
                    callback.onException(String.valueOf(1001), "OpenEncryptImageForward decrypt image failed");
                } else {
                    // A fresh sender for the target conversation is built for each download, and
                    // its listener is set before sendImage is called.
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
                            ImLog.logError("ImageMessageForwarder", "OpenEncryptImageForward send exception " + code + ", reason " + reason);
                        }

                        @Override
                        public void onSendProgress(Message message, int progress) {
                        }
                    });
                    // The file path is passed as both image arguments; a false return reaches the
                    // callback as code 1001.
                    if (!sender.sendImage(filePath, filePath, 1, true)) {
                        callback.onException(String.valueOf(1001), "OpenEncryptImageForward send fail");
                    }

                }
            }

            @Override
            public void onException(String code, String reason) {
                // Download failures pass the downloader's own code and reason straight to the
                // callback.
                callback.onException(code, reason);
                ImLog.logError("ImageMessageForwarder", "OpenEncryptImageForward decrypt exception " + code + ", reason " + reason);
            }
        });
    }

    private void forwardResource(Message message, Conversation conversation, String cwk, final Callback<Message> callback) {
        MessageSender sender = new MessageSender(conversation);
        ImLog.logError("ImageMessageForwarder", " decryptAndForward forwardV2");
        sender.setSendListener(new MessageSender.SendListener() {
            @Override
            public void onSendSuccess(Message message) {
                callback.onSuccess(message);
            }

            @Override
            public void onSendFailed(Message message, String code, String reason) {
                callback.onException(code, reason);
                Logger3.log("ImageMessageForwarder", new String[]{"OpenEncryptImageForward send exception ", code, ", reason ", reason});
            }

            @Override
            public void onSendProgress(Message message, int progress) {
            }
        });
        // Both extension entries are written onto the source message itself: the originating
        // conversation id under resource and the key under open_crypto_cwk.
        message.extension().put("resource", message.conversation().conversationId());
        message.extension().put("open_crypto_cwk", cwk);
        sender.forward(message, false);
    }
}
