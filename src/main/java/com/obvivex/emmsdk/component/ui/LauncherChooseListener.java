/*
 * Handles the callback after a launcher is picked in the selection UI shown by
 * SelectionLauncherActivity. It reports success to the caller and closes that activity.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;

import com.obvivex.emmsdk.api.SettingManager;

class LauncherChooseListener implements SettingManager.OnChooseLauncherListener {
    final SelectionLauncherActivity activity;

    LauncherChooseListener(SelectionLauncherActivity activity) {
        this.activity = activity;
    }

    @Override public void onChoose() {
        // The activity's own launch intent is sent back as the result data.
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }
}
