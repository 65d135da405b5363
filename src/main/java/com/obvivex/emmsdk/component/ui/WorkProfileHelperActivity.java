/*
 * On creation it enables the app icon and finishes at once. The profile-owner status it reads is
 * only logged and does not affect the result.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.os.Bundle;

import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl;

public class WorkProfileHelperActivity extends Activity {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isProfileOwnerApp = DeviceOwnerManagerImpl.getInstance().isProfileOwnerApp(this);
        NsLog.d("WorkProfileHelperActivity", "======WorkProfileHelperActivity====enable app icon===isProfileOwner：" + isProfileOwnerApp);
        // The icon is enabled whether or not the app is the profile owner.
        AppUtil.setAppIconEnable(this, true);
        finish();
    }

    @Override protected void onResume() {
        super.onResume();
        // Makes the window visible on resume.
        setVisible(true);
    }
}
