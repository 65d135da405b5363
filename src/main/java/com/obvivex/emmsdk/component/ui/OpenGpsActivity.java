/*
 * Shows a blocking admin dialog when the device needs location access. If airplane mode is on, it
 * asks the user to turn that off; otherwise it asks the user to turn on location. The chosen
 * message id is kept in messageRes, and LocationSettingsListener reads it to decide which settings
 * screen the OK button opens.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.provider.Settings;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.SdkState;
import com.obvivex.emmsdk.util.ActivationCheckTask;

public class OpenGpsActivity extends Activity {
    /**
     * This holds the string id shown in the dialog. It must be set before the listener is clicked,
     * because the listener branches on it.
     */
    int messageRes = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int checkMDMOnlineFlag = ActivationCheckTask.flag;
        int airplanMode = 0;
        try {
            int stateFlag = SdkState.state;
            // Any failure reading the setting leaves airplanMode at 0, which routes the user to
            // location settings.
            airplanMode = Settings.Global.getInt(EmmSdk.appContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Only the value 1 counts as airplane mode being on; for example, 0 selects the
        // location-service message.
        boolean enabled = airplanMode == 1;
        if (enabled) {
            messageRes = R.string.obvivex_close_airplan_mode;
        } else {
            messageRes = R.string.obvivex_open_location_service;
        }

        LocationSettingsListener settingsListener = new LocationSettingsListener(this);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.obvivex_emm_admin_notify).setMessage(messageRes).setPositiveButton(R.string.obvivex_btn_ok, settingsListener).create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Together with the line above, this leaves the OK button as the only way to close the
        // dialog.
        alertDialog.setCancelable(false);

        alertDialog.show();
    }

    /**
     * Left empty so the back key cannot dismiss the activity while the dialog is up.
     */
    @Override public void onBackPressed() {
    }
}
