/*
 * Runs the lost-connection violation check once for each delivered intent, on the IntentService
 * worker thread.
 */
package com.obvivex.emmsdk.service;

import android.app.IntentService;
import android.content.Intent;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.StrategyUtil;

/**
 * 功能描述：检查是否触发了失联策略
 */
public class DeviceService extends IntentService {
    private static final String TAG = DeviceService.class.getSimpleName();

    public DeviceService() {
        super("com.nq.mdm.DeviceService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Any exception is logged and swallowed, so a failed check never reaches the sender or
            // stops later intents.
            StrategyUtil.checkLostConnectionViolations(getApplicationContext());
        } catch (Exception e) {
            NsLog.d(TAG, "check out of contact violation exception:" + e);
        }
    }

}
