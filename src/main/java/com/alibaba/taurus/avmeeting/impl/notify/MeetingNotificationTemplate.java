/*
 * System notification for meeting calls, posted on the TaurusChannel.AV_MEETING_CALL channel with
 * a fixed small icon and a channel name read from a string resource. The nested Builder inherits
 * from BaseBuilder and overrides each setter only to narrow its return type, so chained calls keep
 * the MeetingNotificationTemplate.Builder type. The base builder gets the notification object to
 * fill in through createNotification, which hands back a new instance of this class from
 * newTemplate. The class itself only supplies the icon, the channel id and the channel name to the
 * base notification.
 */
package com.alibaba.taurus.avmeeting.impl.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.dinggov.notification.inapp.TaurusChannel;
import com.alibaba.dinggov.notification.system.BaseSystemNotification;

import taurus.AppResources4;

public class MeetingNotificationTemplate extends BaseSystemNotification {

    protected MeetingNotificationTemplate(Context context) {
        super(context);

    }

    @Override
    public int getSmallIcon() {
        return AppResources4.DrawableRes.notification_icon_small;
    }

    @Override
    public String getChannelId() {
        return TaurusChannel.AV_MEETING_CALL.getChannelId();
    }

    /**
     * Reads the label through the context kept by the base class, so it follows the device locale
     * at the time of the call.
     */
    @Override
    public String getChannelName() {
        return context.getString(AppResources4.StringRes.avmeeting_telephone);
    }

    /**
     * Each setter below defers to BaseBuilder and downcasts the result; the cast succeeds only if
     * the base call returns this same builder, and otherwise it throws ClassCastException at the
     * call site.
     */
    public static class Builder extends BaseBuilder {


        public Builder(Context context) {
            super(context);

        }

        /**
         * The single place that chooses the concrete notification type, so a subclass can override
         * this to build a different template without touching createNotification.
         */
        protected MeetingNotificationTemplate newTemplate(Context context) {
            return new MeetingNotificationTemplate(context);
        }

        @Override
        public MeetingNotificationTemplate.Builder setContentTitle(CharSequence title) {
            return (MeetingNotificationTemplate.Builder) super.setContentTitle(title);
        }

        @Override
        public MeetingNotificationTemplate.Builder setContentText(CharSequence text) {
            return (MeetingNotificationTemplate.Builder) super.setContentText(text);
        }

        @Override
        public MeetingNotificationTemplate.Builder setLargeIcon(Bitmap largeIcon) {
            return (MeetingNotificationTemplate.Builder) super.setLargeIcon(largeIcon);
        }

        @Override
        public MeetingNotificationTemplate.Builder setSmallIcon(int smallIconResId) {
            return (MeetingNotificationTemplate.Builder) super.setSmallIcon(smallIconResId);
        }

        @Override
        public MeetingNotificationTemplate.Builder setTicker(CharSequence tickerText) {
            return (MeetingNotificationTemplate.Builder) super.setTicker(tickerText);
        }

        @Override
        public MeetingNotificationTemplate.Builder setLights(int argb, int onMs, int offMs) {
            return (MeetingNotificationTemplate.Builder) super.setLights(argb, onMs, offMs);
        }

        @Override
        public MeetingNotificationTemplate.Builder setCategory(String category) {
            return (MeetingNotificationTemplate.Builder) super.setCategory(category);
        }

        @Override
        public MeetingNotificationTemplate.Builder setPriority(int priority) {
            return (MeetingNotificationTemplate.Builder) super.setPriority(priority);
        }

        @Override
        public MeetingNotificationTemplate.Builder setContentIntent(PendingIntent contentIntent) {
            return (MeetingNotificationTemplate.Builder) super.setContentIntent(contentIntent);
        }

        @Override
        public MeetingNotificationTemplate.Builder setFullScreenIntent(PendingIntent contentIntent, boolean highPriority) {
            return (MeetingNotificationTemplate.Builder) super.setFullScreenIntent(contentIntent, highPriority);
        }


        @Override
        public MeetingNotificationTemplate.Builder setAutoCancel(boolean autoCancel) {
            return (MeetingNotificationTemplate.Builder) super.setAutoCancel(autoCancel);
        }

        @Override
        public MeetingNotificationTemplate.Builder setImportance(int importance) {
            return (MeetingNotificationTemplate.Builder) super.setImportance(importance);
        }

        @Override
        public MeetingNotificationTemplate.Builder setFullScreen(boolean fullScreen) {
            return (MeetingNotificationTemplate.Builder) super.setFullScreen(fullScreen);
        }

        @Override
        public MeetingNotificationTemplate.Builder setSound(Uri uri) {
            return (MeetingNotificationTemplate.Builder) super.setSound(uri);
        }

        /**
         * Hook that the base builder calls to get the notification it configures; the declared
         * return type is the base class, but the object is always a MeetingNotificationTemplate.
         */
        @Override
        public BaseSystemNotification createNotification(Context context) {
            return newTemplate(context);
        }
    }

}
