/*
 * Shows a full-screen lock view that Back cannot leave. It closes when the local lock-exit
 * broadcast arrives, or on resume when LockSpInfo reports the lock as inactive. Each resume also
 * sends a close-dialog broadcast through the global sendBroadcast.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.spInfo.LockSpInfo;

public class LockActivity extends Activity {

    /**
     * Registered in onCreate and unregistered in onDestroy through LocalBroadcastManager, so only
     * senders in this process can reach it.
     */
    private BroadcastReceiver lockExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obvivex_activity_lock);
        LocalBroadcastManager.getInstance(this).registerReceiver(lockExitReceiver,
                new IntentFilter("com.nq.mdm.intent.action.LOCK_VIEW_EXIT"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(lockExitReceiver);
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The close-dialog broadcast goes out on each resume, before the lock state is checked.
        sendBroadcast(new Intent("com.nq.mdm.intent.action.LOCK_VIEW_CLOSE_DIALOG"));
        if (!LockSpInfo.isLockActive()) {
            finish();
        }
    }
}
