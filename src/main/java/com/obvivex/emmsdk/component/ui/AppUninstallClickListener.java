/*
 * Handles the buttons of the alert in AppUninstallActivity: whichever button index is pressed, it
 * only asks that activity to dismiss its alert.
 */
package com.obvivex.emmsdk.component.ui;

import android.content.DialogInterface;

class AppUninstallClickListener implements DialogInterface.OnClickListener {
    final AppUninstallActivity activity;

    AppUninstallClickListener(AppUninstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissAlert();
    }
}
