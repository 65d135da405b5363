package taurus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Message;

/**
 * Opens the read status (unread members) page of a sent message.
 */
public class MessageStatusBinder {

    private static final String UNREAD_MEMBER_URL = "https://qr.app.example/msg_unread_member.html";

    private final TextView statusView;

    /** The row's upload progress view (round_progress) and cancel view (img_cancel); null when the row has none. */
    public View sendProgress;
    public View cancelView;

    private MessageStatusBinder() {
        this.statusView = null;
    }

    private MessageStatusBinder(TextView statusView) {
        this.statusView = statusView;
    }

    /** A binder that shows a sent message's read state in statusView of the row. */
    public static MessageStatusBinder create(View row, TextView statusView) {
        MessageStatusBinder binder = new MessageStatusBinder(statusView);
        if (row != null) {
            binder.sendProgress = row.findViewById(R.id.round_progress);
            binder.cancelView = row.findViewById(R.id.img_cancel);
        }
        return binder;
    }

    /**
     * Shows the unread count of the message (all read when none is left); a tap opens the unread
     * members page, except in burn chat mode.
     */
    public void updateStatus(final Activity activity, final Message message, boolean burnChatMode) {
        if (statusView == null) {
            return;
        }
        if (message == null || message.receiverCount() <= 0) {
            statusView.setVisibility(View.GONE);
            return;
        }
        statusView.setVisibility(View.VISIBLE);
        int unread = message.unReadCount();
        if (unread > 0) {
            statusView.setText(activity.getString(R.string.chat_item_unreadcount_tips, String.valueOf(unread)));
        } else {
            statusView.setText(AppResources9.StringIds.ding_all_read);
        }
        if (burnChatMode) {
            statusView.setOnClickListener(null);
            statusView.setClickable(false);
            return;
        }
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessageWithDefaultTime(activity, message, false);
            }
        });
    }

    /** While the message is still sending it has no read state: the status view is hidden. */
    public void resetProgress(Activity activity) {
        if (statusView == null) {
            return;
        }
        statusView.setVisibility(View.GONE);
        statusView.setOnClickListener(null);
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
