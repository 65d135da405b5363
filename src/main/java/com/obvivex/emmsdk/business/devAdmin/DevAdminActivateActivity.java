/*
 * Shows the system's add-device-admin screen for DeviceManagerReceiver, reports the outcome to
 * DevAdminImpl.notifyFinish and then finishes; the outcome is whether the admin is active
 * afterwards.
 */
package com.obvivex.emmsdk.business.devAdmin;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.obvivex.emmsdk.consts.NsLog;
import com.nq.mdm.receiver.DeviceManagerReceiver;

/**
 * Asks the user to activate the device administrator and hands the outcome to
 * DevAdminImpl.notifyFinish, then closes.
 */
public class DevAdminActivateActivity extends Activity {

    private static final int REQUEST_ACTIVATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(this, DeviceManagerReceiver.class));
        try {
            // If the screen cannot be started, the failure is reported at once and the activity
            // closes, since onActivityResult would never be called.
            startActivityForResult(intent, REQUEST_ACTIVATE);
        } catch (Exception e) {
            NsLog.e("DevAdminActivateActivity", "activate device admin exception:" + e);
            DevAdminImpl.getInstance().notifyFinish(false);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACTIVATE) {
            // resultCode is ignored; the admin's actual state decides what is reported.
            DevAdminImpl.getInstance().notifyFinish(DevAdminImpl.getInstance().isActivate());
        }
        finish();
    }
}
