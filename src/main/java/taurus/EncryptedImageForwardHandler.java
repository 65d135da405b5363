/*
 * Re-sends an encrypted image into the target conversation. It first downloads the image, which
 * yields a decrypted local path, and then sends that file as a new image message. The chain runs
 * from the download through onDecrypted to MessageSender, and every stage reports to the same
 * callback. Failures report either the underlying code and reason or the code 1001.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.impl.image.ImageCache;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class EncryptedImageForwardHandler extends ForwardHandler {

    protected EncryptedImageForwardHandler(Message message, Conversation conversation) {
        super(message, conversation);
    }

    @Override
    protected void forwardMessage(final Message message, final Conversation conversation, final Callback<Message> callback) {

        if (callback == null) {
            return;
        }

        if (message == null || message.messageContent() == null
                || conversation == null || !(message.messageContent() instanceof MessageContent.ImageContent)) {
            callback.onException(String.valueOf(1001), "OpenEncryptImageForward input null");
            return;
        }

        final MessageContent.ImageContent imageContent = (MessageContent.ImageContent) message.messageContent();

        String displayName = imageContent.filename();

        // An image without a filename is named after the current millisecond time, so a time of
        // 12345 gives 12345.png.
        if (TextUtils.isEmpty(displayName)) {
            displayName = StringJoiner.concat(String.valueOf(ActivityUtils.currentTimeMillis()), ".png");
        }

        // The download carries auth parameters built from the image's auth code and the message
        // extension, with an ImageCache passed as its cache.
        FileDownloader2.download(MessageMediaUtils.getMediaUrl(imageContent, message),
                MessageParamsBuilder.buildAuthParams(message, imageContent.getAuthCode(), message.extension()),
                null, displayName, new ImageCache(), new DownloadCallback() {

                    @Override
                    public void onSuccess(Object o) {
                        // The success payload is taken as the decrypted file path string; an empty
                        // one fails with 1001 below.
                        onDecrypted((String) o);
                    }

                    private void onDecrypted(final String decryptedPath) {
                        if (TextUtils.isEmpty(decryptedPath)) {
                            callback.onException(String.valueOf(1001), "OpenEncryptImageForward decrypt image null");
                            return;
                        }
                        // the image is sent from this handler's own target conversation
                        final MessageSender messageSender = new MessageSender(EncryptedImageForwardHandler.this.conversation);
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
                                Logger3.log("OpenEncryptImageForward",
                                        new String[]{"OpenEncryptImageForward send exception ", code, ", reason ", reason});
                            }
                        });

                        // The decrypted path is passed both as the image and as its second path
                        // argument; a false return is reported to the callback as 1001.
                        if (!messageSender.sendImage(decryptedPath, decryptedPath, 1, true)) {
                            callback.onException(String.valueOf(1001), "OpenEncryptImageForward send fail");
                        }

                    }

                    @Override
                    public void onException(String code, String reason) {
                        callback.onException(code, reason);
                        Logger3.log("OpenEncryptImageForward",
                                new String[]{"OpenEncryptImageForward decrypt exception ", code, ", reason ", reason});
                    }
                });
    }
}
