package com.obvivex.emmsdk.support;

import android.content.Context;
import android.content.Intent;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.service.DeviceService;
import com.obvivex.emmsdk.util.AppConfigUtil;

/**
 * Work started at SDK start on a device that has completed registration.
 */
public final class StartupHelper {

    private StartupHelper() {
    }

    /** Checks the lost-connection violations and resends the requests left in the database. */
    public static void startForRegistered(Context appContext) {
        NsLog.d("StartupHelper", "startForRegistered");
        try {
            appContext.startService(new Intent(appContext, DeviceService.class));
        } catch (Exception e) {
            NsLog.e("StartupHelper", "start DeviceService failed: " + e);
        }
        AppConfigUtil.checkDbAndRetry();
    }
}
