/*
 * Switches to the profile user with the flag true. It first requires SMS to be allowed in the
 * profile, then enables the profile, and then switches only if the safe-region check allows it.
 * Every path ends in finish.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl;

/**
 * 用于WorkInDeviceOwner空间，切换至ProfileOwner
 */
public class SwitchProfileOneActivity extends Activity {
    private static final String TAG = SwitchProfileOneActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NsLog.d(TAG, "onCreate workInDeviceOwner切换至ProfileOwner");
        // Without SMS permission in the profile, it shows a note and returns before the profile is
        // enabled or any switch is attempted.
        if (!AppUtil.hasAllowSMSInProfile(this)) {
            Toast.makeText(this, R.string.obvivex_allow_sms_profile_note, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The profile is enabled even when the safe-region check below then blocks the switch.
        DeviceOwnerManagerImpl.getInstance().enableProfile(this, true);

        // When this is true, the profile stays enabled but the user gets the forbidden-switch
        // toast instead of a switch.
        if (EmmInternal.isPushEnterSafeRegion()) {
            Toast.makeText(SwitchProfileOneActivity.this,
                    R.string.obvivex_forbidden_switch, Toast.LENGTH_SHORT).show();
        } else {
            boolean type = true;
            EmmSDK.getDeviceOwnerManager().switchToUser(this, type);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
