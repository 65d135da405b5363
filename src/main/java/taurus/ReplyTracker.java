package taurus;

import com.alibaba.android.dingtalkim.ut.SendLinkMsgScene;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports chat actions (menu items, replies, cards) to the app's statistics service, with the
 * conversation's properties (its id and chat type) and any extra arguments; builds those
 * properties and spm urls for callers that report on their own.
 */
public final class ReplyTracker {

    private ReplyTracker() {
    }

    // ---- conversation properties ----

    /** A new map with the conversation's id and chat type; empty for a null conversation. */
    public static Map<String, String> buildParams(Conversation conversation) {
        Map<String, String> params = new HashMap<>();
        if (conversation != null) {
            params.put("cid", conversation.conversationId());
            params.put("chat_type", String.valueOf(conversation.type()));
        }
        return params;
    }

    public static Map<String, String> buildConversationProps(Conversation conversation) {
        return buildParams(conversation);
    }

    public static Map<String, String> buildConversationParams(Conversation conversation) {
        return buildParams(conversation);
    }

    public static Map<String, String> buildTrackParams(Conversation conversation) {
        return buildParams(conversation);
    }

    public static Map<String, String> getTrackParams(Conversation conversation) {
        return buildParams(conversation);
    }

    public static Map<String, String> getUtInfo(Conversation conversation) {
        return buildParams(conversation);
    }

    public static Map<String, String> buildPageArgs(Conversation conversation) {
        return buildParams(conversation);
    }

    public static Map<String, String> getPageArgs(Conversation conversation) {
        return buildParams(conversation);
    }

    public static Map<String, String> buildProps(Conversation conversation) {
        return buildParams(conversation);
    }

    public static Map<String, String> fromConversation(Conversation conversation) {
        return buildParams(conversation);
    }

    // ---- spm ----

    /** The spm url a.b.c.d of a control: the page's a.b, section 1, and the control. */
    public static String getSpmUrl(String spmAB, String spmD) {
        return StringUtils3.concat(new String[]{spmAB, ".1.", spmD});
    }

    public static String buildSpmUrl(String spmAB, String spmD) {
        return getSpmUrl(spmAB, spmD);
    }

    public static String buildSpm(String spmAB, String spmD) {
        return getSpmUrl(spmAB, spmD);
    }

    // ---- reporting ----

    /** Reports the click with the conversation's properties and the given arguments (may be null). */
    public static void track(Conversation conversation, String eventName, Map<String, String> args) {
        Statistics statistics = UserTracker.getStatistics();
        if (statistics == null || eventName == null) {
            return;
        }
        Map<String, String> params = buildParams(conversation);
        if (args != null) {
            params.putAll(args);
        }
        statistics.ctrlClicked(eventName, params);
    }

    public static void track(Conversation conversation, String eventName) {
        track(conversation, eventName, null);
    }

    /** Reports the click with the properties of the message's conversation. */
    public static void track(Message message, String eventName) {
        track(message == null ? null : message.conversation(), eventName, null);
    }

    public static void trackAction(Message message, String eventName) {
        track(message, eventName);
    }

    public static void trackEvent(Conversation conversation, String eventName) {
        track(conversation, eventName, null);
    }

    public static void trackEvent(Conversation conversation, String eventName, Map<String, String> args) {
        track(conversation, eventName, args);
    }

    public static void trackClick(Conversation conversation, String eventName) {
        track(conversation, eventName, null);
    }

    public static void trackClick(Conversation conversation, String eventName, Map<String, String> args) {
        track(conversation, eventName, args);
    }

    public static void trackWithArgs(Conversation conversation, String eventName, Map<String, String> args) {
        track(conversation, eventName, args);
    }

    public static void report(Conversation conversation, String eventName, Map<String, String> args) {
        track(conversation, eventName, args);
    }

    /** Records that a link message was sent in the conversation, with its url and the scene it came from. */
    public static void recordLinkMessage(Conversation conversation, String url, SendLinkMsgScene scene) {
        Map<String, String> args = new HashMap<>();
        args.put("url", url);
        if (scene != null) {
            args.put("scene", scene.name());
        }
        track(conversation, "SendLinkMsg", args);
    }
}
