package taurus;

import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the chat list.
 */
public class TrackerUtils {

    private TrackerUtils() {
    }

    /** Records that a message was shown: its conversation, id and content type. */
    public static void trackMessage(Message message) {
        if (message == null) {
            return;
        }
        Map<String, String> args = new HashMap<String, String>();
        args.put("cid", message.conversation() == null ? "" : message.conversation().conversationId());
        args.put("msgId", String.valueOf(message.messageId()));
        args.put("type", message.messageContent() == null ? "" : String.valueOf(message.messageContent().type()));
        UserTracker.getStatistics().exposureManual("Page_Chat", "im_message_show", args);
    }
}
