/*
 * Switches to the device-owner user with the flag false unless the safe-region check blocks it,
 * and shows a toast when it does. The activity finishes in both cases. When it is destroyed, it
 * releases the shared SwitchStateManager.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.workspace.SwitchStateManager;

/**
 * 用于WorkInProfileOwner空间，切换至DeviceOwner
 */
public class SwitchDeviceTwoActivity extends Activity {
    private static final String TAG = SwitchDeviceTwoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NsLog.d(TAG, "onCreate workInProfileOwner切换至DeviceOwner");

        // When this check is true, no switch happens and the user only sees the forbidden-switch
        // toast.
        if (EmmInternal.isPushEnterSafeRegion()) {
            Toast.makeText(SwitchDeviceTwoActivity.this,
                    R.string.obvivex_forbidden_switch, Toast.LENGTH_SHORT).show();
        } else {
            boolean type = false;
            EmmSDK.getDeviceOwnerManager().switchToUser(this, type);
        }
        // Reached on both branches, so the activity closes whether the switch ran or was blocked.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The release happens only when this activity is destroyed, which follows the finish call
        // above.
        SwitchStateManager switchStateManager = SwitchStateManager.getInstance(this);
        switchStateManager.release();
    }
}
