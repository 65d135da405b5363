package taurus;

import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkim.base.model.MarkdownExtendDo;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Reads what a card (markdown) message carries besides its text.
 */
public class CardTextExtractor {

    private CardTextExtractor() {
    }

    /**
     * The markdown extension of a markdown message (the message it quotes: originalCid,
     * originalMsgId), read from its content's extension; null for any other message.
     */
    public static MarkdownExtendDo getMarkdownExtend(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.RobotMarkdownContent)) {
            return null;
        }
        MessageContent.RobotMarkdownContent content = (MessageContent.RobotMarkdownContent) message.messageContent();
        return DoUtils.StringMap2Do(content.extension(), MarkdownExtendDo.class);
    }

    /**
     * Whether the message can be quoted in a reply: it has content, is neither recalled nor
     * shielded nor still encrypted, and the key holder (if any) allows the reply item (id 17).
     */
    public static boolean isReplyable(Message message, CryptoKeyHolder cryptoKeyHolder) {
        if (message == null || message.messageContent() == null) {
            return false;
        }
        if (message.recallStatus() == 1 || message.shieldStatus() == 1) {
            return false;
        }
        if (message.messageType() == Message.MessageType.ENCRYPT && !message.isDecrypted()) {
            return false;
        }
        return cryptoKeyHolder == null || cryptoKeyHolder.allows(17);
    }

    /** The text of a card (markdown) message, for copying; null for any other message. */
    public static String extractText(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.RobotMarkdownContent)) {
            return null;
        }
        return ((MessageContent.RobotMarkdownContent) message.messageContent()).text();
    }
}
