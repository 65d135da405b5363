package com.obvivex.emmsdk.service;

import android.app.NotificationManager;
import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;

/**
 * Withdraws the notifications this SDK has posted, by their notification id.
 */
public class NotificationController {

    private static final NotificationController INSTANCE = new NotificationController();

    private NotificationController() {
    }

    public static NotificationController getInstance() {
        return INSTANCE;
    }

    /**
     * Removes the notification posted under id; nothing happens before the SDK has its context.
     */
    public void cancel(int id) {
        Context context = EmmSdk.appContext;
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
            NsLog.d("NotificationController", "cancel notification:" + id);
        }
    }
}
