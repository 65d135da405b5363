/*
 * Cancel handler for the type 2 prompt. It finishes the activity without starting any download.
 */
package com.obvivex.emmsdk.component.ui.alert;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final AlertPushWifiTipActivity activity;

    CancelClickListener(AlertPushWifiTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
