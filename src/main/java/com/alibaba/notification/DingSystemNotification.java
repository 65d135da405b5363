/*
 * Wraps a notification built on the ding channel together with the id it is to be posted under.
 * Builder forwards each setter to a ChannelNotificationBuilder made for DtChannel.Ding, with the
 * small icon already set. It keeps the id itself, and build() pairs the two into a result whose
 * fields cannot change. The setters may be called in any order before build.
 */
package com.alibaba.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.taurus.R;

import taurus.ChannelNotificationBuilder;

/**
 * A ding shown in the system bar: the built notification and the id it is posted under.
 */
public class DingSystemNotification {

    private final Notification notification;
    /**
     * Kept apart from the notification; it is 0 when the builder's setNotificationId was never
     * called.
     */
    private final int notificationId;

    private DingSystemNotification(Notification notification, int notificationId) {
        this.notification = notification;
        this.notificationId = notificationId;
    }

    public Notification getNotification() {
        return notification;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /**
     * Builds on the ding channel; the setters return the builder so calls chain.
     */
    public static class Builder {
        private final ChannelNotificationBuilder builder;
        /**
         * Stays 0 unless setNotificationId is called, and it is never passed to the channel
         * builder.
         */
        private int notificationId;

        public Builder(Context context) {
            // The icon is set here, so a built ding has one even if the caller sets nothing else.
            builder = ChannelNotificationBuilder.create(context, DtChannel.Ding);
            builder.setSmallIcon(R.drawable.notification_icon_small);
        }

        public Builder setSound(Uri sound, int streamType) {
            builder.setSound(sound, streamType);
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            builder.setVibrate(pattern);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContent(CharSequence content) {
            builder.setContentText(content);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        public Builder setNotificationId(int notificationId) {
            // Only stored here; it takes effect when build pairs it with the notification.
            this.notificationId = notificationId;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setShowWhen(boolean showWhen) {
            builder.setShowWhen(showWhen);
            return this;
        }

        public DingSystemNotification build() {
            // Pairs whatever the channel builder returns with the id held at the moment of this
            // call.
            return new DingSystemNotification(builder.build(), notificationId);
        }
    }
}
