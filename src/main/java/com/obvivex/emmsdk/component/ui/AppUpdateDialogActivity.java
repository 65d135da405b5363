/*
 * Shows a non-cancellable notice that an app will be updated, naming it from preferences. The app
 * id, package, file path and version are read from the launching intent into package-private
 * fields, and the OK button's AppUpdateClickListener is given this activity.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.consts.NsLog;

public class AppUpdateDialogActivity extends Activity {
    String appId;
    String packageName;
    int versionCode;
    SharedPreferenceUtil prefs;
    String appName;
    /** The downloaded package file to install, when the caller hands one in. */
    String appPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = SharedPreferenceUtil.getInstance();
        Intent intent = getIntent();
        appId=getIntent().getStringExtra("id");
        packageName = intent.getStringExtra("packageName");
        appPath = intent.getStringExtra("appPath");
        versionCode=getIntent().getIntExtra("versionCode", 0);
        String where=intent.getStringExtra("where");
        // Only a launch with where equal to pushExeUtil saves a new app name; any other launch
        // shows the name saved by the last such launch.
        if  (where.equals("pushExeUtil")){
            appName = intent.getStringExtra("appName");
            prefs.putString("appName",appName);
        }
        // 读取已保存的应用名称
        appName = prefs.getString("appName");

        final AppUpdateClickListener appUpdateClickListener = new AppUpdateClickListener(this);
        NsLog.d("AppUpdateDialogActivity", "showInstallDialog");
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.obvivex_emm_admin_notify)
                .setMessage(
                        String.format(getResources().getString(R.string.obvivex_update_app_dialog), appName))
                .setPositiveButton(R.string.obvivex_btn_ok, appUpdateClickListener)
                .create();
        // The dialog cannot be closed by Back or an outside touch, so only its OK button moves on.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }


}
