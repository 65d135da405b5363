/*
 * Handles a notification-click broadcast by asking UserTracker to open an in-app page that brings
 * the app back to the foreground.
 */
package com.alibaba.android.dingtalk.doc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import taurus.UserTracker;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context makes the receiver do nothing.
        if (context != null) {
            // 点击通知后将应用切回前台
            UserTracker.with(context)
                    .to("dingtalk://dingtalkclient/page/app_to_front");
        }
    }

}
