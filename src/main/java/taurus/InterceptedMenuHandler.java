package taurus;

import com.alibaba.wukong.im.Message;

/**
 * Takes the long press on a message whose menu is intercepted (a system message, MessageUtils2.isSystemMessage):
 * no menu opens, and the press is written to the IM trace.
 */
public class InterceptedMenuHandler {

    private InterceptedMenuHandler() {
    }

    public static void handle(Message message) {
        if (message == null) {
            return;
        }
        TraceUtil.recordTrace("im", "InterceptedMenuHandler", StringUtils3.join(
                "menu intercepted, mid=", String.valueOf(message.messageId()),
                ", type=", String.valueOf(message.messageContent() == null ? -1 : message.messageContent().type())));
    }
}
