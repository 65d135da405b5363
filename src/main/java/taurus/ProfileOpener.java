package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.wukong.im.Message;

/**
 * Opens a message where it stands: the chat page jumps to it.
 */
public final class ProfileOpener {

    private ProfileOpener() {
    }

    /** Jumps to the message in its conversation; only a chat page can show it. */
    public static void open(Activity activity, Message message) {
        if (!(activity instanceof ChatMsgBaseActivity) || message == null || message.conversation() == null) {
            return;
        }
        ((ChatMsgBaseActivity) activity).openMessage(message.conversation().conversationId(), message.messageId(), false);
    }
}
