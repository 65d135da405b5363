/*
 * On the ImInitFinish broadcast, registers the sync handler of the ImSyncManager singleton, so
 * sync registration waits until IM setup is announced. A null intent or any other action is
 * ignored.
 */
package com.alibaba.taurus.web.core.notificationcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import taurus.ImSyncManager;

public class SyncRegisterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && TextUtils.equals("ImInitFinish", intent.getAction())) {
            ImSyncManager.getInstance().getSyncHandler().register();
        }
    }
}
