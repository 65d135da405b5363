/*
 * Handles the OK button of the OpenGpsActivity dialog. It opens the system settings screen that
 * matches the message the dialog showed, then finishes the activity.
 */
package com.obvivex.emmsdk.component.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.obvivex.emmsdk.R;

class LocationSettingsListener implements DialogInterface.OnClickListener {
    final OpenGpsActivity activity;

    LocationSettingsListener(OpenGpsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // OpenGpsActivity.onCreate set messageRes, so the airplane-mode message leads to airplane
        // settings and any other message leads to location settings.
        if (activity.messageRes == R.string.obvivex_close_airplan_mode) {
            try {
                Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        activity.finish();
    }
}
