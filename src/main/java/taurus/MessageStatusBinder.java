package taurus;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Message;

/**
 * Opens the read status (unread members) page of a sent message.
 */
public class MessageStatusBinder {

    private static final String UNREAD_MEMBER_URL = "https://qr.app.example/msg_unread_member.html";

    private MessageStatusBinder() {
    }

    /**
     * Opens the page for the members of the role roleId (0: all members) that the message
     * mentions. fromAtAll tells the page it was opened from an at-all mention.
     */
    public static void openMessage(Activity activity, final Message message, final long roleId, final boolean fromAtAll) {
        if (activity == null || message == null || message.messageId() <= 0) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                .from(activity)
                .to(UNREAD_MEMBER_URL, new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("message", message);
                        if (roleId > 0) {
                            intent.putExtra("role_id", roleId);
                        }
                        intent.putExtra("from_at_all", fromAtAll);
                        return intent;
                    }
                });
    }

    /** Opens the page for all members, from the message's own time. */
    public static void openMessageWithDefaultTime(Activity activity, Message message, boolean fromAtAll) {
        openMessage(activity, message, 0L, fromAtAll);
    }
}
