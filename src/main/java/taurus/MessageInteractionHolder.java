package taurus;

import com.alibaba.wukong.im.Message;

/**
 * Which messages take interactions (the quick reply header of the message menu) besides text.
 */
public class MessageInteractionHolder {

    private static final MessageInteractionHolder INSTANCE = new MessageInteractionHolder();

    public static MessageInteractionHolder getInstance() {
        return INSTANCE;
    }

    /** A sent image, rich text, markdown or link message can be answered with a quick reply. */
    public boolean canQuickReply(Message message) {
        if (message == null || message.status() != Message.MessageStatus.SENT
                || MessageUtils2.isRecalled(message) || MessageUtils2.isShieldedMessage(message)) {
            return false;
        }
        return MessageUtils2.isImageMessage(message) || MessageUtils2.isRichTextMessage(message)
                || MessageUtils2.isMarkdownMessage(message) || MessageUtils2.isLinkMessage(message);
    }
}
