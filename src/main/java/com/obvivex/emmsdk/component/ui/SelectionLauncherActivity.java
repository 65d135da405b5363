/*
 * Shows the launcher-selection UI on creation. LauncherChooseListener then returns RESULT_OK with
 * this activity's intent and closes it.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.os.Bundle;

import com.obvivex.emmsdk.api.EmmInternal;

public class SelectionLauncherActivity extends Activity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passed as false so the selection UI is shown as not cancelable.
        boolean cancelable = false;
        EmmInternal.showSelectLauncher(getFragmentManager(), "SelectionLauncherActivity", cancelable, new LauncherChooseListener(SelectionLauncherActivity.this));

    }
}
