/*
 * Handles the uninstall button of DisableUseAlertActivity. It sends the auto-uninstall broadcast
 * and then opens the system uninstall screen for the stored package.
 */
package com.obvivex.emmsdk.component.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obvivex.emmsdk.component.mam.util.AppUtil;

class UninstallAppClickListener implements DialogInterface.OnClickListener {
    final DisableUseAlertActivity disableActivity;
    final String packageName;

    UninstallAppClickListener(DisableUseAlertActivity activity, String packageName) {
        this.disableActivity = activity;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri packageUri = Uri.parse("package:" + packageName);
        // The broadcast goes out before the uninstall screen is opened.
        AppUtil.sendAutoUninstallAppBroadcast(disableActivity);

        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        // Request code 1 is sent to DisableUseAlertActivity, so that activity's onActivityResult
        // receives the uninstall outcome under code 1.
        disableActivity.startActivityForResult(uninstallIntent, 1);
    }
}
