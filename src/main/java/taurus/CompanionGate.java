package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * The companion features of the chat (the conversation list's second header and the pages it
 * leads to), opened by one app config switch.
 */
public class CompanionGate {

    private CompanionGate() {
    }

    /** Whether the companion features are on: the "im_companion_gate" config switch, off by default. */
    public static boolean isEnabled() {
        return ContactInterface.getInterfaceImpl().getConfigSwitch("im_companion_gate", false);
    }

    /** Opens the ding page to create a ding from the message; direct is handed on to the page. */
    public static void createDing(Context context, Conversation conversation, Message message, boolean direct) {
        Bundle extras = buildDingExtras(conversation, message, "ding");
        extras.putBoolean("ding_direct", direct);
        openDingPage(context, extras);
    }

    /** Opens the ding page to pin the message as a DING peg; direct is handed on to the page. */
    public static void createDingPeg(Activity activity, Conversation conversation, Message message, boolean direct) {
        Bundle extras = buildDingExtras(conversation, message, "peg");
        extras.putBoolean("ding_direct", direct);
        openDingPage(activity, extras);
    }

    /** Opens the ding page to create a meeting from the message. */
    public static void createDingMeeting(Context context, Conversation conversation, Message message) {
        openDingPage(context, buildDingExtras(conversation, message, "meeting"));
    }

    /** Opens the ding page to create a task from the message. */
    public static void createDingTask(Context context, Conversation conversation, Message message) {
        openDingPage(context, buildDingExtras(conversation, message, "task"));
    }

    /** Opens the ding page to send the message as a ding to the conversation's members. */
    public static void sendDing(Context context, Conversation conversation, Message message) {
        openDingPage(context, buildDingExtras(conversation, message, "send"));
    }

    /** Opens the ding page to create a schedule in the conversation. */
    public static void openSchedule(Activity activity, Conversation conversation) {
        openDingPage(activity, buildDingExtras(conversation, null, "schedule"));
    }

    /** Opens the unread-member page of the message. */
    public static void showUnreadMembers(Activity activity, final Conversation conversation, final Message message) {
        if (activity == null || message == null) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                .from(activity)
                .to("https://qr.app.example/msg_unread_member.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("message", message);
                        if (conversation != null) {
                            intent.putExtra("conversation_id", conversation.conversationId());
                        }
                        return intent;
                    }
                });
    }

    /** The message shared to the ding page as text, with its conversation, id and the ding kind. */
    private static Bundle buildDingExtras(Conversation conversation, Message message, String dingType) {
        Bundle extras = new Bundle();
        extras.putString("ding_type", dingType);
        if (conversation != null) {
            extras.putString("conversation_id", conversation.conversationId());
        }
        if (message != null) {
            extras.putLong("message_id", message.messageId());
            String text = MessageSummaryUtils.buildSummary(message);
            if (text != null) {
                extras.putString(Intent.EXTRA_TEXT, text);
            }
        }
        return extras;
    }

    private static void openDingPage(Context context, Bundle extras) {
        if (context == null) {
            return;
        }
        int flags = context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
        DingInterface.getInterfaceImpl().nav2DingPage(context, extras, Intent.ACTION_SEND, "text/plain", flags);
    }
}
