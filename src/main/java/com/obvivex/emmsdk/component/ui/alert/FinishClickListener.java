/*
 * Cancel handler for the type 1 prompt. It finishes the activity, and the stored records were
 * already deleted before the dialog was shown.
 */
package com.obvivex.emmsdk.component.ui.alert;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final AlertPushWifiTipActivity activity;

    FinishClickListener(AlertPushWifiTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
