/*
 * Asks the device-owner manager to switch users with the flag false, then closes right away, so
 * the activity never stays on screen.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.os.Bundle;

import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * 用于WorkInDeviceOwner空间，切换至DeviceOwner
 */
public class SwitchDeviceOneActivity extends Activity {
    private static final String TAG = SwitchDeviceOneActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NsLog.d(TAG, "onCreate workInDeviceOwner切换至DeviceOwner");
        boolean type = false;
        // Here false is used for the device-owner target; the profile switch activities pass true.
        EmmSDK.getDeviceOwnerManager().switchToUser(this, type);
        finish();
    }
}
