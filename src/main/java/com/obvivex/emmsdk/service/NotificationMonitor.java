/*
 * Watches whether the app still has notification-listener access: the posted and removed callbacks
 * do nothing, and the work happens when the service is destroyed. If access is then off, it opens
 * an alert activity and starts a handler loop that rechecks every 10 seconds. On each failed check
 * the loop asks RepeatAlarmService to start, until access returns.
 */
package com.obvivex.emmsdk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.ui.alert.NotificationAlertActivity;
import com.obvivex.emmsdk.consts.NsLog;

public class NotificationMonitor extends NotificationListenerService {
    private static final String TAG = NotificationMonitor.class.getSimpleName();
    /**
     * Application context saved in onCreate; onDestroy, checkRunnable and startRepeatAlarm all
     * read it.
     */
    private Context context;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            context = getApplicationContext();
            NsLog.d(TAG, "Start MDMService");
        } catch (Exception e) {
            NsLog.d(TAG, "NotificationMonitor onCreate error:" + e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            int apiVersion = Build.VERSION.SDK_INT;
            // The access check runs only above API 19 (KitKat).
            if (apiVersion > Build.VERSION_CODES.KITKAT) {
                boolean isOpen = DeviceUtil.isNotificationListenerEnabled(context);
                if (!isOpen) {
                    Intent activity = new Intent(this, NotificationAlertActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because a service is not an activity
                    // context.
                    activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(activity);
                    handler.post(checkRunnable);
                }
            }
        } catch (Exception e) {
            NsLog.d(TAG, "NotificationMonitor onDestroy error:" + e);
        }
    }

    /**
     * Built without an explicit Looper, so it binds to the thread constructing the service, which
     * is the main thread. Every message, whatever its what value, starts RepeatAlarmService.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startRepeatAlarm(NotificationMonitor.this);
            super.handleMessage(msg);
        }
    };

    static void startRepeatAlarm(NotificationMonitor notificationService) {
        Intent alarmIntent = new Intent(notificationService.context, RepeatAlarmService.class);
        notificationService.context.startService(alarmIntent);
    }

    Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (!DeviceUtil.isNotificationListenerEnabled(context)) {
                // While access stays off, the runnable reposts itself 10000 ms (10 s) later and
                // sends message 0, so RepeatAlarmService is started once per check. The
                // removeCallbacks branch ends the loop once access is back.
                handler.postDelayed(this, 10000);
                handler.sendEmptyMessage(0);
            } else {
                handler.removeCallbacks(this);
            }
        }
    };
}
