/*
 * Chooses the forward handler for an encrypted message. It returns null for incomplete input, for
 * unencrypted messages, and for content that no handler matches.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class ForwardHandlerFactory {

    public interface ForwardHandlerProvider {

        ForwardHandler createHandler(Message message, Conversation conversation);
    }

    /**
     * Static, so one provider applies across the process until setProvider replaces it.
     */
    private static ForwardHandlerProvider provider;

    public static ForwardHandler create(Message message, Conversation conversation) {
        if (message == null || message.messageContent() == null || conversation == null) {
            return null;
        }
        if (!ForwardChecker.getInstance().isEncryptedMessage(message)) {
            return null;
        }
        // Space files are matched before the provider is asked, so a provider cannot replace the
        // file handler.
        if (MessageUtils2.isSpaceFileMessage(message)) {
            return new EncryptedFileForwardHandler(message, conversation);
        }

        ForwardHandler handler = null;
        MessageContent messageContent = message.messageContent();
        int type = messageContent.type();

        // A provider set through setProvider gets the next chance; if it returns null, the
        // built-in type switch below decides.
        if (provider != null) {
            handler = provider.createHandler(message, conversation);
            if (handler != null) {
                return handler;
            }
        }
        // Type 1 maps to text, type 2 with ImageContent to image, and type 103 or 202 with
        // CommonVideoContent to video; any other combination returns null.
        switch (type) {
            case 1:
                handler = new EncryptedTextForwardHandler(message, conversation);
                break;
            case 2:
                if (messageContent instanceof MessageContent.ImageContent) {
                    // 图片
                    handler = new EncryptedImageForwardHandler(message, conversation);
                }
                break;
            case 103:
            case 202:
                if (messageContent instanceof MessageContent.CommonVideoContent) {
                    // 短视频
                    handler = new EncryptedVideoForwardHandler(message, conversation);
                }
                break;
        }
        return handler;
    }

    public static void setProvider(ForwardHandlerProvider provider) {
        ForwardHandlerFactory.provider = provider;
    }
}
