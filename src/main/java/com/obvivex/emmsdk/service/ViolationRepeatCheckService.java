package com.obvivex.emmsdk.service;

import android.app.IntentService;
import android.content.Intent;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.StrategyUtil;

/**
 * Runs the stored compliance checks again off the main thread: on the violation-check timer and
 * when a package is added or removed (extras "packageName" and "app_operation").
 */
public class ViolationRepeatCheckService extends IntentService {

    /** Every condition type StrategyUtil has a checker for. */
    private static final int[] CONDITION_TYPES = {101, 102, 103, 104, 105, 108, 301, 302, 303, 401};

    public ViolationRepeatCheckService() {
        super("ViolationRepeatCheckService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String packageName = intent == null ? null : intent.getStringExtra("packageName");
        String operation = intent == null ? null : intent.getStringExtra("app_operation");
        NsLog.d("ViolationRepeatCheckService", "check violations, package:" + packageName + ", operation:" + operation);
        for (int type : CONDITION_TYPES) {
            StrategyUtil.checkViolations(getApplicationContext(), type);
        }
    }
}
