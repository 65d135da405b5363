/*
 * Wraps one NotificationCompat.Builder together with a notification id and a channel importance,
 * and posts the result through the system NotificationManager. A subclass supplies the small icon
 * and may override the channel id, channel name and icon level; the constructor calls these
 * methods, so they run before the subclass's own fields are initialised. The generic BaseBuilder
 * creates the notification through createNotification and gives it a default id from its hashCode.
 * Its setters write straight into that notification's builder and return the concrete builder
 * type. show() creates the channel on Android O and later when none exists under that id, then
 * posts under notificationId, so posting again with the same id replaces the earlier entry.
 */
package com.alibaba.dinggov.notification.system;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alibaba.dinggov.notification.inapp.TaurusChannel;

public abstract class BaseSystemNotification {
    protected Context context;
    protected int notificationId;
    protected NotificationCompat.Builder builder;
    /**
     * Read only by show(), and only when the channel is first created; because an existing channel
     * is never re-created here, changing this later does not alter that channel's importance.
     */
    protected int importance = NotificationManager.IMPORTANCE_DEFAULT;
    /**
     * Stays null if getSystemService returns null, in which case show() does nothing.
     */
    NotificationManager notificationManager;

    /**
     * The self-referencing parameter B lets every setter return the subclass builder for chaining;
     * the unchecked (B) casts hold only when a subclass declares itself as B.
     */
    public abstract static class BaseBuilder<B extends BaseBuilder<B, N>, N extends BaseSystemNotification> {
        protected N notification;
        protected Context context;
        protected boolean fullScreen;

        public BaseBuilder(Context context) {
            this.context = context;
            notification = createNotification(context);
            // Default id until setNotificationId is called; two notifications posted with the same
            // id replace each other.
            notification.notificationId = notification.hashCode();
        }

        protected abstract N createNotification(Context ctx);

        protected B setNotificationId(int notificationId) {
            notification.notificationId = notificationId;
            return (B) this;
        }

        protected B setImportance(int importance) {
            notification.importance = importance;
            return (B) this;
        }

        /**
         * With true, this attaches a PendingIntent for an empty Intent (request code 1,
         * FLAG_CANCEL_CURRENT, so a repeat call cancels the previous one) as the full-screen
         * intent, and raises urgency: importance on O and later, builder priority before O. With
         * false, earlier settings are left untouched.
         */
        protected B setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            if (fullScreen) {
                Intent intent = new Intent();
                PendingIntent contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                setFullScreenIntent(contentIntent, true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Takes effect only if the channel does not yet exist when show() runs.
                    setImportance(NotificationManager.IMPORTANCE_HIGH);
                } else {
                    setPriority(NotificationCompat.PRIORITY_HIGH);
                }
            }
            return (B) this;
        }

        protected B setWhen(long when) {
            notification.builder.setWhen(when);
            return (B) this;
        }

        protected B setShowWhen(boolean showWhen) {
            notification.builder.setShowWhen(showWhen);
            return (B) this;
        }


        protected B setSmallIcon(int icon) {
            notification.builder.setSmallIcon(icon);
            return (B) this;
        }

        protected B setContentTitle(CharSequence title) {
            notification.builder.setContentTitle(title);
            return (B) this;
        }

        protected B setContentText(CharSequence text) {
            notification.builder.setContentText(text);
            return (B) this;
        }

        protected B setContentIntent(PendingIntent intent) {
            notification.builder.setContentIntent(intent);
            return (B) this;
        }

        protected B setFullScreenIntent(PendingIntent intent, boolean highPriority) {
            notification.builder.setFullScreenIntent(intent, highPriority);
            return (B) this;
        }

        protected B setTicker(CharSequence tickerText) {
            notification.builder.setTicker(tickerText);
            return (B) this;
        }

        protected B setLargeIcon(Bitmap icon) {
            notification.builder.setLargeIcon(icon);
            return (B) this;
        }

        protected B setSound(Uri sound) {
            notification.builder.setSound(sound);
            return (B) this;
        }

        protected B setSoundWithStream(Uri sound, int streamType) {
            notification.builder.setSound(sound, streamType);
            return (B) this;
        }

        protected B setVibrate(long[] pattern) {
            notification.builder.setVibrate(pattern);
            return (B) this;
        }

        protected B setLights(int argb, int onMs, int offMs) {
            notification.builder.setLights(argb, onMs, offMs);
            return (B) this;
        }

        protected B setAutoCancel(boolean autoCancel) {
            notification.builder.setAutoCancel(autoCancel);
            return (B) this;
        }

        protected B setCategory(String category) {
            notification.builder.setCategory(category);
            return (B) this;
        }

        protected B setPriority(int priority) {
            notification.builder.setPriority(priority);
            return (B) this;
        }

        /**
         * The returned object shares its builder with this BaseBuilder, so later setter calls
         * still change what show() posts.
         */
        public N getNotification() {
            return notification;
        }
    }

    protected BaseSystemNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id given here must match the one show() creates; overriding getChannelId
        // changes both, because both read the same method.
        builder = new NotificationCompat.Builder(context, getChannelId());
        // The icon level defaults to 0 through getIconLevel.
        builder.setSmallIcon(getSmallIcon(), getIconLevel());
    }

    protected String getChannelId() {
        return TaurusChannel.DEFAULT_CHANNEL.getChannelId();
    }

    public void show() {
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel object is built on every call, but its name and importance are used
                // only if the lookup below finds no channel with this id.
                NotificationChannel notificationChannel = new NotificationChannel(getChannelId(), getChannelName(), importance);
                if (notificationManager.getNotificationChannel(getChannelId()) == null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            // build() runs on each call, so setters applied between two show() calls appear in the
            // second post.
            notificationManager.notify(notificationId, builder.build());
        }
    }

    protected abstract int getSmallIcon();

    protected int getIconLevel() {
        return 0;
    }

    protected String getChannelName() {
        return "DEFAULT";
    }
}
