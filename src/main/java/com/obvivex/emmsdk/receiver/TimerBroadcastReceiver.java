package com.obvivex.emmsdk.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.task.FenceCheckTask;
import com.obvivex.emmsdk.util.AppConfigUtil;
import com.obvivex.emmsdk.util.AppThreadPool;
import com.obvivex.emmsdk.util.LocationUtil;
import com.obvivex.permission.PermissionRequest;
import com.obvivex.permission.host.PermissionHost;

/**
 * Runs the work of the EmmAlarmManager timers, whose alarms send "&lt;type&gt;_timer_broadcast":
 * the device's location (the "locate" timer the server's location settings start), the fence
 * check, the violation check, the retry of failed requests, the password check (the "setpwd"
 * alarm, whose intent carries "onNetStraBeg") and the contacts upload (after READ_CONTACTS is
 * granted).
 */
public class TimerBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "TimerBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        NsLog.d(TAG, "timer:" + action);
        if (action == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if ("geo_fence_detect_timer_broadcast".equals(action)) {
            AppThreadPool.executeInBackground(new FenceCheckTask(appContext));
        } else if ("locate_timer_broadcast".equals(action)) {
            LocationUtil.locate(appContext);
        } else if ("violation_check_timer_broadcast".equals(action)) {
            AppConfigUtil.startViolationCheck(appContext);
        } else if ("CheckDbAndRetry_timer_broadcast".equals(action)) {
            AppThreadPool.executeInBackground(new Runnable() {
                @Override
                public void run() {
                    AppConfigUtil.checkDbAndRetry();
                }
            });
        } else if ("setpwd_timer_broadcast".equals(action)) {
            AppConfigUtil.handlePasswordSetting(appContext, intent);
        } else if ("upload_contacts_timer_broadcast".equals(action)) {
            PermissionRequest request = new PermissionRequest(new PermissionHost(appContext));
            request.permissions(new String[]{Manifest.permission.READ_CONTACTS});
            request.setCallback(new ContactsPermissionCallback(this, appContext));
            request.request();
        }
    }
}
