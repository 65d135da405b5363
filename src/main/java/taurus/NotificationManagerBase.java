package taurus;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alibaba.android.dingtalkbase.notification.DtChannel;

/**
 * Base of the app's notification managers: holds the context and the system NotificationManager,
 * applies the common builder settings and posts notifications under their request code, which is
 * also the id they are cancelled by.
 */
public abstract class NotificationManagerBase {

    protected final Context context;
    protected final NotificationManager notificationManager;

    protected NotificationManagerBase(Context context) {
        this.context = context;
        this.notificationManager = context == null ? null
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Turns on the default sound, vibration and lights. Settings applied afterwards may clear them
     * again with setDefaults(0).
     */
    protected void applyDefaults(NotificationCompat.Builder b) {
        b.setDefaults(Notification.DEFAULT_ALL);
    }

    /**
     * Puts the notification on the system channel of the given kind (Android O and later).
     */
    protected void applyChannel(NotificationCompat.Builder b, DtChannel channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel != null) {
            b.setChannelId(ChannelCache.getInstance().getChannelId(channel));
        }
    }

    /**
     * Posts the notification with the request code as its id; count is the number it shows (e.g.
     * the unread count), 0 or less for none. Then calls onNotificationShown.
     */
    protected void showNotification(int requestCode, Notification notification, int count) {
        if (notificationManager == null || notification == null) {
            return;
        }
        if (count > 0) {
            notification.number = count;
        }
        notificationManager.notify(null, requestCode, notification);
        onNotificationShown(requestCode, null, requestCode, notification);
    }

    /**
     * Called after a notification was posted by showNotification.
     */
    protected void onNotificationShown(int notificationID, String tag, int requestCode, Notification notification) {
    }
}
