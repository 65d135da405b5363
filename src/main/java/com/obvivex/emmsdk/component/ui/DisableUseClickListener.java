/*
 * Handles the buttons of the DisableUseAlertActivity alert: any button press just hands control to
 * the activity's dismissAlert.
 */
package com.obvivex.emmsdk.component.ui;

import android.content.DialogInterface;

class DisableUseClickListener implements DialogInterface.OnClickListener {
    final DisableUseAlertActivity activity;

    DisableUseClickListener(DisableUseAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissAlert();
    }
}
