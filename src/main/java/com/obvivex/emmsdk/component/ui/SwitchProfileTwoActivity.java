/*
 * Switches to the profile user with the flag true after the SMS-in-profile check. Unlike
 * SwitchProfileOneActivity, it has no safe-region check, so a passing SMS check always leads to
 * the switch.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl;

/**
 * 用于WorkInProfileOwner空间，切换至ProfileOwner
 */
public class SwitchProfileTwoActivity extends Activity {
    private static final String TAG = SwitchProfileTwoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NsLog.d(TAG, "onCreate workInProfileOwner切换至ProfileOwner");
        // A failed check shows a long note and returns before the profile is enabled.
        if (!AppUtil.hasAllowSMSInProfile(this)) {
            Toast.makeText(this, R.string.obvivex_allow_sms_profile_note, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The profile is enabled before switchToUser is called.
        DeviceOwnerManagerImpl.getInstance().enableProfile(this, true);
        boolean type = true;
        EmmSDK.getDeviceOwnerManager().switchToUser(this, type);
        finish();
    }
}
