// Stand-in for the security AOP SDK's replacement of NotificationManager calls (the SDK is not served by a registry).
package com.alibaba.wireless.security.aopsdk.replace.android.app;

import android.app.Notification;

import com.alibaba.wireless.security.aopsdk.AopManager;
import com.alibaba.wireless.security.aopsdk.Invocation;

/**
 * Replaced NotificationManager calls: the bridge sees each one first and, unless it takes the call
 * over, the notification is posted.
 */
public final class NotificationManager {

    private NotificationManager() {
    }

    public static void notify(android.app.NotificationManager manager, int id, Notification notification) {
        Invocation invocation = new Invocation(manager, "android.app.NotificationManager.notify(int,android.app.Notification)",
                new Object[]{id, notification});
        if (!AopManager.getInstance().getBridge().callBeforeBridge(invocation)) {
            manager.notify(id, notification);
        }
    }
}
