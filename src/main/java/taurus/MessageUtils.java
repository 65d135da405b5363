package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;

/**
 * Summaries of robot messages for the conversation list.
 */
public class MessageUtils {

    private MessageUtils() {
    }

    /**
     * The summary of a message whose processor found the text description (a markdown title, for
     * example): that description when it is not empty, else the list tip of the message's content
     * type. A message without content keeps the description as it is.
     */
    public static String buildDescription(Message message, String description) {
        if (!TextUtils.isEmpty(description) || message == null || message.messageContent() == null) {
            return description;
        }
        return DingMessageUtils.getMessageTipText(message.messageContent().type());
    }
}
