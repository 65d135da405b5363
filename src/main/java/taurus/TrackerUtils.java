package taurus;

import com.alibaba.wukong.im.Conversation;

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

    /** The base arguments of a conversation list click: the conversation id. */
    public static Map<String, String> buildArgs(Conversation conversation) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("cid", conversation == null ? "" : conversation.conversationId());
        return args;
    }

    /** The spm of a control on a page: page spm and control name joined by a dot. */
    public static String buildSpm(String pageSpm, String ctrlName) {
        return pageSpm + "." + ctrlName;
    }
}
