package com.alibaba.android.dingtalk.doc.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alibaba.android.dingtalkbase.notification.DtChannel;

import java.util.Locale;

import taurus.ChannelNotificationBuilder;
import taurus.R;

/**
 * The ongoing "recording" notification of a doc page that records voice while in the background:
 * updateDuration shows the elapsed time, and tapping the notification brings the page back.
 * refresh takes it down again once the page is back in front or the recording is over.
 */
public class RecorderNotificationHelper {
    private static final int NOTIFICATION_ID = 0x7265636f;

    private final Activity activity;
    private boolean shown;

    public RecorderNotificationHelper(Activity activity) {
        this.activity = activity;
    }

    /** Shows (or updates) the notification with the time recorded so far, in milliseconds. */
    public void updateDuration(long durationMs) {
        long seconds = Math.max(0, durationMs / 1000);
        String time = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);

        Intent back = new Intent(activity, activity.getClass());
        back.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(activity, NOTIFICATION_ID, back, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = ChannelNotificationBuilder.create(activity, DtChannel.Voice_Shorthand)
                .setSmallIcon(activity.getApplicationInfo().icon)
                .setContentTitle(activity.getString(R.string.doc_recorder_notification_title))
                .setContentText(activity.getString(R.string.doc_recorder_notification_duration, time))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, builder.build());
            shown = true;
        }
    }

    /** Removes the recording notification if it is up. */
    public void refresh() {
        if (!shown) {
            return;
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
        shown = false;
    }
}
