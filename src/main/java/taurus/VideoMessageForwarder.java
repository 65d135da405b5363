/*
 * Forwards a video message by one of two paths, chosen only by whether the message carries a
 * crypto key. With a key, the original message is forwarded with the key and the source
 * conversation id in its extension. Without one, the video and then its cover image are
 * downloaded, and a new video message is built from the local files and the original content's
 * metadata. Results reach the caller's Callback through the sender's listener or, on bad input or
 * a failed video download, directly.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

class VideoMessageForwarder extends EncryptedMessageBase {

    public VideoMessageForwarder(Message message, Conversation conversation) {
        super(message, conversation);
    }

    @Override
    protected void forwardMessage(Message message, Conversation conversation, final Callback<Message> callback) {
        ImLog.logError("VideoMessageForwarder", " decryptAndForward start:" + callback);
        if (callback != null) {
            if (message != null && message.messageContent() != null && conversation != null &&
                        message.messageContent() instanceof MessageContent.CommonVideoContent) {
                String cwk = extractCryptoKey(message);

                // Unlike the image and geo forwarders, the conversation's encryption state is not
                // checked here; the key alone decides.
                if(TextUtils.isEmpty(cwk)){ // no cwk: download the decrypted video and send it again
                    forwardDecryptedVideo(message, conversation, callback);
                }else{
                    forwardWithCwk(cwk, message, conversation, callback);
                }

            } else {
                callback.onException(String.valueOf(1001), "OpenEncryptVideoForward input null");
            }
        }
    }

    private void forwardDecryptedVideo(Message message, Conversation conversation, final Callback<Message> callback) {
        final MessageContent.CommonVideoContent content = (MessageContent.CommonVideoContent) message.messageContent();
        String videoUrl = content.url();
        String picUrl = content.picUrl();
        String videoName = content.fileName();

        if (TextUtils.isEmpty(videoName)) {
            // A missing file name falls back to the current nanosecond clock plus .mp4, and that
            // name also seeds the cover file name.
            videoName = System.nanoTime() + ".mp4";
        }
        final String name = videoName;

        // Auth headers from the message apply to the video download only; the cover download below
        // passes none.
        Map<String, String> headers = MessageParamsBuilder.buildDownloadParams(message, content.getAuthCode(),message.extension());
        FileDownloader2.download(videoUrl, headers, headers, name, null, new DownloadCallback() {
            @Override
            public void onSuccess(Object mediaPath) {
                this.onFileReady((String) mediaPath);
            }

            public void onFileReady(final String filePath) {
                // An empty path after download counts as a failed decrypt and is reported with
                // code 1001.
                if (TextUtils.isEmpty(filePath)) {
                    callback.onException(String.valueOf(1001), "OpenEncryptVideoForward decrypt video null");
                } else {
                    final MessageSender sender = new MessageSender(conversation);

                    // Example: a video named clip.mp4 stores its cover as clip.mp4.png.
                    String picName = name + ".png";
                    FileDownloader2.download(picUrl, null, null, picName, null, new DownloadCallback() {
                        @Override
                        public void onSuccess(Object mediaPath) {
                            this.onPicReady((String) mediaPath);
                        }

                        public void onPicReady(String picPath) {
                            sendVideoWithParams(sender, content, filePath, picPath, callback);
                        }

                        @Override
                        public void onException(String code, String reason) {
                            // A failed cover download does not stop the forward: the video is sent
                            // with a null cover path.
                            sendVideoWithParams(sender, content, filePath, (String)null, callback);
                            Logger3.log("OpenEncryptVideoForward", new String[]{"OpenEncryptVideoForward decrypt pic exception ", code, ", reason ", reason});
                        }
                    });
                }
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
                Logger3.log("OpenEncryptVideoForward", new String[]{"OpenEncryptVideoForward decrypt exception ", code, ", reason ", reason});
            }
        });
    }

    private void forwardWithCwk(String cwk, Message message, Conversation conversation, final Callback<Message> callback) {
        final MessageSender sender = new MessageSender(conversation);
        message.extension().put("open_crypto_cwk", cwk);
        sendVideoMessage(sender, message, callback);
    }

    /**
     * Sets the listener before sending so success or failure is passed to the callback.
     */
    private void sendVideoWithParams(MessageSender sender, MessageContent.CommonVideoContent immessage, String videoPath, String picPath, final Callback<Message> callback) {
        sender.setSendListener(new MessageSender.SendListener() {
            @Override
            public void onSendSuccess(Message message) {
                callback.onSuccess(message);
            }

            @Override
            public void onSendFailed(Message message, String code, String reason) {
                callback.onException(code, reason);
            }

            @Override
            public void onSendProgress(Message message, int progress) {
            }
        });
        // Only VideoContent carries the size, duration, dimensions and bitrate used here; other
        // CommonVideoContent types send nothing and leave the callback uncalled.
        if (immessage instanceof MessageContent.VideoContent) {
            MessageContent.VideoContent content = (MessageContent.VideoContent) immessage;
            // The duration is multiplied by 1000 as a long before being passed to sendVideo.
            sender.sendVideo(videoPath, content.size(), content.duration() * 1000L, content.getWidth(), content.getHeight(), content.bitrate(), picPath);
        }

    }

    private void sendVideoMessage(MessageSender sender, Message message, final Callback<Message> callback) {
        MessageContent.CommonVideoContent content = (MessageContent.CommonVideoContent)message.messageContent();
        sender.setSendListener(new MessageSender.SendListener() {
            @Override
            public void onSendSuccess(Message message) {
                callback.onSuccess(message);
            }

            @Override
            public void onSendFailed(Message message, String errorCode, String errorMessage) {
                callback.onException(errorCode, errorMessage);
            }

            @Override
            public void onSendProgress(Message message, int progress) {
            }
        });
        // Records the source conversation id on the original message, next to the key set in
        // forwardWithCwk, then forwards that same message object.
        message.extension().put("resource", message.conversation().conversationId());
        sender.forward(message, false);
    }

}
