package taurus;

import android.text.TextUtils;

/**
 * The texts of the ding notifications: the banner title, the pending-count badge, the sender as
 * shown in the summary, and the system notification's content.
 */
public final class NotificationText {

    private NotificationText() {
    }

    public static String getTitle() {
        return TaurusManager.getApplication().getString(R.string.ding_inapp_notification_title);
    }

    /** Counts above 99 show as the capped text. */
    public static String getUnreadCountText(int count) {
        if (count > 99) {
            return TaurusManager.getApplication().getString(R.string.ding_inapp_unread_count_max);
        }
        return String.valueOf(count);
    }

    /** A missing sender shows as an empty name. */
    public static String formatSenderName(String senderName) {
        return TextUtils.isEmpty(senderName) ? "" : senderName.trim();
    }

    public static String formatText(String text) {
        return TextUtils.isEmpty(text) ? "" : text.trim();
    }
}
