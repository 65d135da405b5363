/*
 * Reacts to the result of a contacts permission request. A grant starts a DeviceContactsTask in
 * the background, built from the context captured at construction with false as its second
 * argument. A denial only writes an error log under the TimerBroadcastReceiver tag.
 */
package com.obvivex.emmsdk.receiver;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.task.DeviceContactsTask;
import com.obvivex.emmsdk.util.AppThreadPool;
import com.obvivex.permission.PermissionCallback;

import java.util.List;

class ContactsPermissionCallback implements PermissionCallback {
    final Context context;

    ContactsPermissionCallback(TimerBroadcastReceiver timerBroadcastReceiver, Context context) {
        // Only the context is kept, because the grant path needs it to build the task.
        this.context = context;
    }

    /**
     * On grant, hands a DeviceContactsTask to AppThreadPool. The request code and permission
     * list are ignored.
     */
    @Override
    public void onGranted(int i, List<String> list) {
        AppThreadPool.executeInBackground(new DeviceContactsTask(this.context, false));
    }

    @Override
    public void onDenied(int i, List<String> list) {
        // Denial ends here: no task is started and nothing here asks for the permission again.
        NsLog.e("TimerBroadcastReceiver", "no READ_CONTACTS permission");
    }
}
