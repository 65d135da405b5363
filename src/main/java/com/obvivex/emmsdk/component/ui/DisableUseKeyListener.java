/*
 * Handles key presses on the DisableUseAlertActivity alert. Only the back key is acted on: it
 * closes the dialog and then runs the activity's own dismiss logic.
 */
package com.obvivex.emmsdk.component.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DisableUseKeyListener implements DialogInterface.OnKeyListener {
    final DisableUseAlertActivity activity;

    DisableUseKeyListener(DisableUseAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            activity.dismissAlert();
        }
        // Returning false leaves every key event unconsumed, including back, so the dialog's
        // default key handling still runs afterward.
        return false;
    }
}
