package taurus;

import android.support.v4.app.NotificationManagerCompat;

import com.alibaba.notification.DingSystemNotification;

/**
 * Posts built ding notifications to the system bar, each under its own id, so a later one with
 * the same id replaces it.
 */
public class NotificationSender {

    private static final NotificationSender INSTANCE = new NotificationSender();

    private NotificationSender() {
    }

    public static NotificationSender getInstance() {
        return INSTANCE;
    }

    public void send(DingSystemNotification notification) {
        NotificationManagerCompat.from(TaurusManager.getApplication())
                .notify(notification.getNotificationId(), notification.getNotification());
    }
}
