package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;

/**
 * What a conversation lets its members see.
 */
public class ConversationPermission {

    private ConversationPermission() {
    }

    /**
     * Whether the conversation hides who has read a message: its "hideReadStatus" extension is
     * "1". The context is not needed for this check and may be null.
     */
    public static boolean hidesReadStatus(Context context, Conversation conversation) {
        return conversation != null && TextUtils.equals(conversation.extension("hideReadStatus"), "1");
    }

    /** Whether a message that mentions me gets the reply bar: in a conversation that is still valid. */
    public static boolean canShowReplyBar(Activity activity, Conversation conversation) {
        return ConversationUtils2.isValidConversation(conversation);
    }

    /** Whether the reply bar offers the quick emotion reply: not in a burn-after-reading chat. */
    public static boolean canShowQuickReply(Activity activity, Conversation conversation) {
        return canShowReplyBar(activity, conversation) && !ConversationUtils2.isQuickReplyDisabled(conversation);
    }

    /** Whether the reply bar offers the text reply: only where the user may send. */
    public static boolean canShowReplyEmotion(Activity activity, Conversation conversation) {
        return canShowReplyBar(activity, conversation) && !ConversationUtils2.isReadOnlyConversation(conversation);
    }
}
