/*
 * Handles one queued intent at a time on the IntentService worker thread. It reads a plugin name
 * from the "upload_plugin" extra and a boolean status extra, and turns them into a numeric trigger
 * code for KnoxUtil.uploadContainerStatus with the application context. Each supported name owns a
 * pair of codes: the first when the flag is true, the second when it is false or absent. Upload
 * exceptions are caught and logged, so a failed upload only produces a log line and does not
 * escape onHandleIntent.
 */
package com.obvivex.emmsdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.component.knox.util.KnoxUtil;

public class PluginStatusUploadService extends IntentService {
    private static final String TAG =
            PluginStatusUploadService.class.getSimpleName();

    public PluginStatusUploadService() {
        super("com.nq.mdm.PluginStatusUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent returns without uploading or logging.
        if (intent == null) {
            return;
        }

        String plugin = intent.getStringExtra("upload_plugin");
        if (TextUtils.isEmpty(plugin)) {
            NsLog.i(TAG, "plugin is empty......");
            return;
        }

        // Plugin names are compared case-sensitively with equals, so a name only matches its
        // branch when spelled exactly as written here.
        if ("huawei".equals(plugin)) {

            int actionTriggerType;
            // A missing extra reads as false, so an intent without it yields 302.
            boolean isPolicyStartOrStop = intent.getBooleanExtra("hua_wei_status", false);
            if (isPolicyStartOrStop) {
                actionTriggerType = 301;
            } else {
                actionTriggerType = 302;
            }

            try {
                KnoxUtil.uploadContainerStatus(getApplicationContext(), actionTriggerType);
            } catch (Exception e) {
                NsLog.e(TAG, "upload hua wei status exception:" + e);
            }
        } else if ("td_dual".equals(plugin)) {

            int actionTriggerType;
            // Reads the same status extra key as the first branch; true gives 401 and false gives
            // 402.
            boolean isPolicyStartOrStop = intent.getBooleanExtra("hua_wei_status", false);
            if (isPolicyStartOrStop) {
                actionTriggerType = 401;
            } else {
                actionTriggerType = 402;
            }

            try {
                KnoxUtil.uploadContainerStatus(getApplicationContext(), actionTriggerType);
            } catch (Exception e) {
                NsLog.e(TAG, "upload td daul status exception:" + e);
            }

        }  else if ("yuanxin".equals(plugin)) {

            int actionTriggerType;
            // Same key again; true gives 601 and false gives 602.
            boolean isPolicyStartOrStop = intent.getBooleanExtra("hua_wei_status", false);
            if (isPolicyStartOrStop) {
                actionTriggerType = 601;
            } else {
                actionTriggerType = 602;
            }

            try {
                KnoxUtil.uploadContainerStatus(getApplicationContext(), actionTriggerType);
            } catch (Exception e) {
                NsLog.e(TAG, "upload yuanxin status exception:" + e);
            }
        } else if ("MIUI".equals(plugin)){

            int actionTriggerType;
            // This branch reads a different extra key from the other three; true gives 701 and
            // false gives 702.
            boolean isPolicyStartOrStop = intent.getBooleanExtra("miui_status", false);
            if (isPolicyStartOrStop) {
                actionTriggerType = 701;
            } else {
                actionTriggerType = 702;
            }
            try {
                KnoxUtil.uploadContainerStatus(getApplicationContext(), actionTriggerType);
            } catch (Exception e) {
                NsLog.e(TAG, "upload hua wei status exception:" + e);
            }
        } else {
            // Unknown names are only logged, and nothing is uploaded.
            NsLog.i(TAG, "not support plugin:" + plugin);
        }
    }
}
