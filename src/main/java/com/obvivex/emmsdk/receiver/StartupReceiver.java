package com.obvivex.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.AppThreadPool;

/**
 * After the device boots, tells the server the client is up again (next action 3333) off the
 * main thread.
 */
public class StartupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            NsLog.d("StartupReceiver", "boot completed");
            AppThreadPool.executeInBackground(new NextActionTask(this, context.getApplicationContext()));
        }
    }
}
