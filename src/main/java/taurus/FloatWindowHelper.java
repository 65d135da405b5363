package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.wukong.im.Conversation;

/**
 * Whether the user left the float windows of a conversation open, kept in the conversation's
 * local extras.
 */
public class FloatWindowHelper {

    private static final String KEY_OPENED = "float_window_opened";

    private FloatWindowHelper() {
    }

    public static void setOpened(Conversation conversation, boolean opened) {
        if (conversation == null) {
            return;
        }
        conversation.updateLocalExtras(KEY_OPENED, opened ? "1" : "0");
    }

    /** False for a null conversation or one whose state was never set. */
    public static boolean isOpened(Conversation conversation) {
        return conversation != null && TextUtils.equals(conversation.localExtras(KEY_OPENED), "1");
    }

    /** Whether a float window shows over the conversation: a live shown in it. */
    public static boolean hasFloatWindow(Conversation conversation) {
        return hasLive(conversation);
    }

    /** Whether a live shows in the conversation. False for a null conversation. */
    public static boolean hasLive(Conversation conversation) {
        return conversation != null && LiveInterface.getInterfaceImpl().isLiveVisible(conversation);
    }
}
