/*
 * System notification for meeting calls on the TaurusChannel.AV_MEETING_CALL_2 channel, which is
 * separate from the first template's channel, so the two can be set up and silenced independently.
 * Its Builder downcasts each inherited setter to keep chained calls typed, and also adds
 * setSubText and setOngoing. These two write directly to the framework builder held by the
 * notification being built. That notification is the one made by createNotification and
 * newTemplate, so the casts inside those two setters depend on BaseBuilder having stored that
 * object in its notification field before either setter runs.
 */
package com.alibaba.taurus.avmeeting.impl.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.dinggov.notification.inapp.TaurusChannel;
import com.alibaba.dinggov.notification.system.BaseSystemNotification;

import taurus.AppResources4;

public class MeetingNotificationTemplate2 extends BaseSystemNotification {

    protected MeetingNotificationTemplate2(Context context) {
        super(context);

    }

    /**
     * Exposes the inherited notificationId so callers can cancel or update the posted notification
     * by the same id.
     */
    public int getTemplateId() {
        return notificationId;
    }
    @Override
    public int getSmallIcon() {
        return AppResources4.DrawableRes.notification_icon_small;
    }

    /**
     * A different channel id from MeetingNotificationTemplate, so Android treats the two as
     * distinct channels with their own importance and sound settings.
     */
    @Override
    public String getChannelId() {
        return TaurusChannel.AV_MEETING_CALL_2.getChannelId();
    }

    @Override
    public String getChannelName() {
        return context.getString(AppResources4.StringRes.avmeeting_telephone);
    }

    /**
     * Every overridden setter downcasts the BaseBuilder result; this works only while the base
     * call returns this builder, and a different return would throw ClassCastException.
     */
    public static class Builder extends BaseBuilder {


        public Builder(Context context) {
            super(context);

        }

        protected MeetingNotificationTemplate2 newTemplate(Context context) {
            return new MeetingNotificationTemplate2(context);
        }

        @Override
        public MeetingNotificationTemplate2.Builder setContentTitle(CharSequence title) {
            return (MeetingNotificationTemplate2.Builder) super.setContentTitle(title);
        }

        @Override
        public MeetingNotificationTemplate2.Builder setContentText(CharSequence text) {
            return (MeetingNotificationTemplate2.Builder) super.setContentText(text);
        }

        @Override
        public MeetingNotificationTemplate2.Builder setLargeIcon(Bitmap largeIcon) {
            return (MeetingNotificationTemplate2.Builder) super.setLargeIcon(largeIcon);
        }

        @Override
        public MeetingNotificationTemplate2.Builder setSmallIcon(int smallIconResId) {
            return (MeetingNotificationTemplate2.Builder) super.setSmallIcon(smallIconResId);
        }

        @Override
        public MeetingNotificationTemplate2.Builder setTicker(CharSequence tickerText) {
            return (MeetingNotificationTemplate2.Builder) super.setTicker(tickerText);
        }

        @Override
        public MeetingNotificationTemplate2.Builder setLights(int argb, int onMs, int offMs) {
            return (MeetingNotificationTemplate2.Builder) super.setLights(argb, onMs, offMs);
        }

        @Override
        public MeetingNotificationTemplate2.Builder setCategory(String category) {
            return (MeetingNotificationTemplate2.Builder) super.setCategory(category);
        }

        @Override
        public MeetingNotificationTemplate2.Builder setPriority(int priority) {
            return (MeetingNotificationTemplate2.Builder) super.setPriority(priority);
        }

        @Override
        public MeetingNotificationTemplate2.Builder setContentIntent(PendingIntent contentIntent) {
            return (MeetingNotificationTemplate2.Builder) super.setContentIntent(contentIntent);
        }

        @Override
        public MeetingNotificationTemplate2.Builder setFullScreenIntent(PendingIntent contentIntent, boolean highPriority) {
            return (MeetingNotificationTemplate2.Builder) super.setFullScreenIntent(contentIntent, highPriority);
        }


        /**
         * Not offered by BaseBuilder, so it reaches into the notification under construction;
         * casting notification to MeetingNotificationTemplate2 holds because createNotification
         * below is what produced it.
         */
        public MeetingNotificationTemplate2.Builder setSubText(CharSequence subText) {
            ((MeetingNotificationTemplate2) notification).builder.setSubText(subText);
            return this;
        }

        /**
         * An ongoing notification cannot be swiped away by the user, which suits a call that is
         * still in progress; it goes straight to the underlying builder, as setSubText does.
         */
        public MeetingNotificationTemplate2.Builder setOngoing(boolean ongoing) {
            ((MeetingNotificationTemplate2) notification).builder.setOngoing(ongoing);
            return this;
        }

        @Override
        public MeetingNotificationTemplate2.Builder setAutoCancel(boolean autoCancel) {
            return (MeetingNotificationTemplate2.Builder) super.setAutoCancel(autoCancel);
        }

        @Override
        public MeetingNotificationTemplate2.Builder setImportance(int importance) {
            return (MeetingNotificationTemplate2.Builder) super.setImportance(importance);
        }

        @Override
        public MeetingNotificationTemplate2.Builder setFullScreen(boolean fullScreen) {
            return (MeetingNotificationTemplate2.Builder) super.setFullScreen(fullScreen);
        }

        @Override
        public MeetingNotificationTemplate2.Builder setSound(Uri uri) {
            return (MeetingNotificationTemplate2.Builder) super.setSound(uri);
        }

        /**
         * Called by the base builder to obtain the object that the setters fill in, including the
         * one that setSubText and setOngoing cast back to this type.
         */
        @Override
        public BaseSystemNotification createNotification(Context context) {
            return newTemplate(context);
        }
    }

}
