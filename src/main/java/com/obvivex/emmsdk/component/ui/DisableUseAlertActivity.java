/*
 * Blocks a disabled app. It looks up the label of the package named in the packagename extra and
 * shows a full-screen, non-cancellable notice offering to uninstall it or cancel. The uninstall
 * button is handled by UninstallAppClickListener with the package name, the cancel button by
 * DisableUseClickListener, and key presses by DisableUseKeyListener. When no label is found, the
 * activity goes straight to the home screen. Any result delivered back to this activity also sends
 * the user home.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * 用与程序黑名单,软件禁用
 */
public class DisableUseAlertActivity extends Activity {

    @Override
    protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        // Whatever activity returns a result here, the user lands on the home screen and this
        // notice ends.
        goHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed before any content is set, and the full-screen flag hides the
        // status bar behind the notice.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final String packageName = getIntent().getStringExtra("packagename");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String appName = null;
        PackageManager mPackageManager = getPackageManager();

        try {
            ApplicationInfo mAppInfo = mPackageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            CharSequence mSequence = mPackageManager.getApplicationLabel(mAppInfo);
            appName = mSequence.toString();
        } catch (NameNotFoundException e) {
            NsLog.e("DisableUseAlertActivity", "getProgramNameByPackageName e="+ e.getMessage());
            e.printStackTrace();
        }

        NsLog.d("DisableUseAlertActivity", "packageName=" + packageName + "  appName="
                + appName);

        // A null or empty label skips the dialog entirely.
        if (!TextUtils.isEmpty(appName)) {
            final UninstallAppClickListener uninstallProgramListener = new UninstallAppClickListener(
                    DisableUseAlertActivity.this, packageName);
            final DisableUseClickListener backClickListener = new DisableUseClickListener(
                    DisableUseAlertActivity.this);
            AlertDialog dialog = new AlertDialog.Builder(
                    DisableUseAlertActivity.this)
                    .setTitle(R.string.obvivex_emm_admin_notify)
                    .setMessage(
                            getString(R.string.obvivex_disable_startup_app, appName))
                    .setPositiveButton(R.string.obvivex_btn_uninstall,
                            uninstallProgramListener)
                    .setNegativeButton(R.string.obvivex_btn_cancel,
                            backClickListener).create();

            // Back and outside taps cannot close the dialog; only its two buttons and the key
            // listener decide what happens.
            dialog.setOnKeyListener(new DisableUseKeyListener(this));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            goHome();

        }

    }

    /**
     * Closes the alert the way a missing label does: the user goes to the home screen.
     */
    final void dismissAlert() {
        goHome();
    }

    /**
     * Starts the launcher through the HOME category, then finishes so this notice does not stay in
     * the back stack.
     */
    final void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        finish();
    }


}
