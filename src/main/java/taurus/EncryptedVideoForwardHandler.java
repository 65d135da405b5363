/*
 * Re-sends an encrypted short video. It downloads the video, which yields a decrypted local path,
 * then downloads its cover, and finally sends a new video message to the conversation. The cover
 * step is optional: if the cover fails, the video is still sent without one. The video and the
 * cover each get their own auth parameters, built before any download starts. sendVideo chooses
 * the sender call by content type, 202 or 103.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.impl.image.ImageCache;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class EncryptedVideoForwardHandler extends ForwardHandler {

    public EncryptedVideoForwardHandler(Message message, Conversation conversation) {
        super(message, conversation);
    }

    @Override
    protected void forwardMessage(final Message message, final Conversation conversation, final Callback<Message> callback) {

        if (callback == null) {
            return;
        }

        if (message == null || message.messageContent() == null
                || conversation == null || !(message.messageContent() instanceof MessageContent.CommonVideoContent)) {
            callback.onException(String.valueOf(1001), "OpenEncryptVideoForward input null");
            return;
        }

        final MessageContent.CommonVideoContent videoContent = (MessageContent.CommonVideoContent) message.messageContent();

        // URLs and auth parameters are computed up front and kept as finals so the nested
        // callbacks can use them.
        final String videoUrl = MessageMediaUtils.getMediaUrl((MessageContent.MediaContent) videoContent, message);

        final String picUrl = MessageMediaUtils.getVideoCoverUrl(videoContent, message);

        String displayName = videoContent.fileName();

        if (TextUtils.isEmpty(displayName)) {
            // Without a filename, the current millisecond time is used, so a time of 12345 gives
            // 12345.mp4.
            displayName = StringJoiner.concat(String.valueOf(ActivityUtils.currentTimeMillis()), ".mp4");
        }

        final String fileName = displayName;

        final Map<String, String> videoParams = MessageParamsBuilder.buildAuthParams(message, videoContent.getAuthCode(), message.extension());

        final Map<String, String> picParams = MessageParamsBuilder.buildAuthParams(message, videoContent.getPicAuthCode(), message.extension());

        FileDownloader2.download(videoUrl, videoParams,
                null, displayName, new MediaCache(), new DownloadCallback() {

                    @Override
                    public void onSuccess(Object o) {
                        onVideoDecrypted((String) o);
                    }

                    private void onVideoDecrypted(final String decryptedPath) {
                        if (TextUtils.isEmpty(decryptedPath)) {
                            callback.onException(String.valueOf(1001), "OpenEncryptVideoForward decrypt video null");
                            return;
                        }

                        // The cover name is the video name with .png appended, so 12345.mp4
                        // becomes 12345.mp4.png.
                        String displayName = StringJoiner.concat(fileName, ".png");

                        FileDownloader2.download(picUrl, picParams,
                                null, displayName, new ImageCache(), new DownloadCallback() {

                                    @Override
                                    public void onSuccess(Object o) {
                                        onPicDecrypted((String) o);
                                    }

                                    // The cover download's result string becomes the cover
                                    // argument for sendVideo.
                                    private void onPicDecrypted(final String verdorPicKey) {
                                        sendVideo(videoContent, decryptedPath, verdorPicKey, conversation, callback);
                                    }

                                    @Override
                                    public void onException(String code, String reason) {
                                        // If the cover download fails, the video is still sent
                                        // with a null cover, and the error is only logged.
                                        sendVideo(videoContent, decryptedPath, null, conversation, callback);
                                        Logger3.log("OpenEncryptVideoForward",
                                                new String[]{"OpenEncryptVideoForward decrypt pic exception ", code, ", reason ", reason});
                                    }
                                });
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // A failed video download ends the chain, so neither the cover download
                        // nor the send is attempted.
                        callback.onException(code, reason);
                        Logger3.log("OpenEncryptVideoForward",
                                new String[]{"OpenEncryptVideoForward decrypt exception ", code, ", reason ", reason});
                    }
                });
    }

    private void sendVideo(MessageContent.CommonVideoContent videoContent, String videoUrl, String picUrl,
                           Conversation conversation, final Callback<Message> callback) {
        final MessageSender messageSender = new MessageSender(conversation);
        messageSender.setSendListener(new MessageSender.SendListener() {
            @Override
            public void onSendSuccess(Message message) {
                callback.onSuccess(message);
            }

            @Override
            public void onSendProgress(Message message, int progress) {

            }

            @Override
            public void onSendFailed(Message message, String code, String reason) {
                callback.onException(code, reason);
            }
        });

        // Type 202 is sent as a common video. Type 103 needs the VideoContent subtype for its
        // bitrate and multiplies the duration by 1000, so 15 becomes 15000. A type-103 content
        // that is not VideoContent, or any other type, sends nothing and leaves the callback
        // uncalled.
        if (videoContent.type() == 202) {
            messageSender.sendCommonVideo(videoUrl, videoContent.size(), videoContent.duration(),
                    videoContent.getWidth(), videoContent.getHeight(), picUrl);
        } else if (videoContent.type() == 103 && videoContent instanceof MessageContent.VideoContent) {
            final MessageContent.VideoContent videoContent1 = (MessageContent.VideoContent) videoContent;
            messageSender.sendVideo(videoUrl, videoContent1.size(), videoContent1.duration() * 1000L,
                    videoContent1.getWidth(), videoContent1.getHeight(), videoContent1.bitrate(), picUrl);
        }
    }

}
