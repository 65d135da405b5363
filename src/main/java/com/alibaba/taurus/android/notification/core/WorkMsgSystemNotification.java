/*
 * Supplies app-specific icon and channel values to a BaseSystemNotification, and a Builder that
 * produces this subclass. The Builder overrides createNotification so the base builder creates a
 * WorkMsgSystemNotification. It also redeclares each setter with a covariant return, casting the
 * base result back to Builder so chained calls keep the subclass type. getSmallIcon reads the
 * app's own icon from its package info, and getChannelId prefers the channel from the UserSettings
 * service on Android O and above.
 */
package com.alibaba.taurus.android.notification.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.alibaba.dinggov.notification.system.BaseSystemNotification;

import taurus.TaurusSdk;
import taurus.TaurusLogger;
import taurus.UserSettings;

public class WorkMsgSystemNotification extends BaseSystemNotification {

    /**
     * Protected, so outside this package instances are made through Builder.createNotification.
     */
    protected WorkMsgSystemNotification(Context context) {
        super(context);
    }

    @Override
    public int getSmallIcon() {
        // The icon stays 0 if the package lookup fails; the error is logged and 0 is returned.
        int icon = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            // The icon comes from the ApplicationInfo of this app's own package.
            icon = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).icon;
        } catch (PackageManager.NameNotFoundException e) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "WorkMsgSystemNotification", "getApplicationInfo:", e);
        }
        return icon;
    }

    @Override
    public String getChannelId() {
        UserSettings userSettings = TaurusSdk.getService(UserSettings.class);
        String channelId = "";
        // Notification channels exist from API 26 (O). Below that level, or when no UserSettings
        // service is registered, the base class channel id is used.
        if (userSettings != null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            channelId = userSettings.getNotificationChannel().getId();
        }else {
            channelId =super.getChannelId();
        }

        return channelId;
    }

    // 返回 WorkMsgSystemNotification.Builder 类型的 Builder，便于链式调用
    public static class Builder extends BaseSystemNotification.BaseBuilder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected WorkMsgSystemNotification createNotification(Context context) {
            return new WorkMsgSystemNotification(context);
        }

        @Override
        public WorkMsgSystemNotification getNotification() {
            // The cast relies on the base builder returning the object made by createNotification
            // above.
            return (WorkMsgSystemNotification) super.getNotification();
        }

        @Override
        public Builder setNotificationId(int notificationId) {
            // The cast succeeds only if the base setter returns this same builder, and every
            // setter below repeats this pattern.
            return (Builder) super.setNotificationId(notificationId);
        }

        @Override
        public Builder setWhen(long when) {
            return (Builder) super.setWhen(when);
        }

        @Override
        public Builder setShowWhen(boolean showWhen) {
            return (Builder) super.setShowWhen(showWhen);
        }

        @Override
        public Builder setContentTitle(CharSequence contentTitle) {
            return (Builder) super.setContentTitle(contentTitle);
        }

        @Override
        public Builder setContentText(CharSequence contentText) {
            return (Builder) super.setContentText(contentText);
        }

        @Override
        public Builder setContentIntent(PendingIntent contentIntent) {
            return (Builder) super.setContentIntent(contentIntent);
        }

        @Override
        public Builder setVibrate(long[] vibratePattern) {
            return (Builder) super.setVibrate(vibratePattern);
        }

        @Override
        public Builder setSoundWithStream(Uri sound, int streamType) {
            return (Builder) super.setSoundWithStream(sound, streamType);
        }

        @Override
        public Builder setAutoCancel(boolean autoCancelFlag) {
            return (Builder) super.setAutoCancel(autoCancelFlag);
        }
    }
}
