/*
 * Handles the button of the app-update dialog. It reads install flags from the activity's prefs,
 * may open the install screen for the app named by the activity's appName, packageName and appPath
 * fields, and then closes the dialog activity.
 */
package com.obvivex.emmsdk.component.ui;

import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;

import android.content.DialogInterface;

class AppUpdateClickListener implements DialogInterface.OnClickListener {
    final AppUpdateDialogActivity activity;

    AppUpdateClickListener(AppUpdateDialogActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        int domainType = activity.prefs.getInt("domainType");
        // A flag that is absent reads as false, so a missing pref skips the install branch below.
        boolean isNeedInstall = activity.prefs.getBoolean("isNeedInstall", Boolean.FALSE);
        boolean isNeedUnInstall = activity.prefs.getBoolean("isNeedUnInstall", Boolean.FALSE);
        boolean pushIsInstall = activity.prefs.getBoolean("push_isInstall", Boolean.FALSE);

        NsLog.d("AppUpdateDialogActivity", "domainType: " + domainType + "；isNoUemContainerApp:true；isNeedInstall:" + isNeedInstall + "；pushIsInstall:" + pushIsInstall);

        // The install screen opens only when all three checks pass: domainType is 2, isNeedInstall
        // is true and push_isInstall is true. Any other combination just finishes.
        if (domainType == 2) {
            if (isNeedInstall) {
                if (pushIsInstall) {
                    NsLog.d("AppUpdateDialogActivity", "application -----------need install ");
                    AppUtil.popAppInstallActivity(activity, activity.appName, activity.packageName, activity.appPath);
                }
            }
        }

        // This runs on every path, so the dialog activity closes whether or not the install screen
        // was launched.
        activity.finish();
    }
}
