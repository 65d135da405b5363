package com.alibaba.android.dingtalk.photoui.activitys;

import android.content.pm.ActivityInfo;

import com.alibaba.android.dingtalkui.activity.BaseUIActivity;

import taurus.DeviceUtil2;

/**
 * Base of the photo pages (album and viewer): the UI kit's page (content id, loading dialog,
 * tracking name and arguments) that holds phones in portrait unless the page fixes its own
 * orientation.
 */
public class BaseActivity extends BaseUIActivity {

    /** Whether the page sets its orientation itself; the base then leaves it alone. */
    public boolean isFixedOrientation() {
        return false;
    }

    @Override
    public void onStart() {
        // Checked on every start, before super.onStart, like the app's other base pages: a phone
        // page that asked for no orientation is held in portrait.
        if (!isFixedOrientation() && !DeviceUtil2.isTabletDevice()
                && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onStart();
    }
}
