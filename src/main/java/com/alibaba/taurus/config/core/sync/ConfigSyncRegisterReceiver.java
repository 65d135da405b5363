/*
 * Broadcast receiver that ignores the intent and asks the shared ConfigSyncManager to register
 * with IM for whatever broadcast it is delivered.
 */
package com.alibaba.taurus.config.core.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import taurus.ConfigSyncManager;

/**
 * im初始化完成（"ImInitFinish"）后注册配置同步
 */
public class ConfigSyncRegisterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConfigSyncManager.getInstance().registerWithIm();
    }
}
