/*
 * Runs one app uninstall through the system uninstall screen and reports whether the package is
 * gone. onCreate adds the package name to a tracked-name list and posts success at once if the app
 * is not installed. Otherwise it starts the uninstall directly or, when the intent or a stored
 * isNeedUnInstall flag asks for it, first shows a non-cancellable notice whose OK button is
 * handled by AppUninstallClickListener. onActivityResult checks the installed version afterwards,
 * posts the result to the app manager and stores a pending uninstall on failure. onDestroy removes
 * the list entry when this instance added it.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.AppManager;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.safecontainer.util.SandBoxUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;

import java.util.List;

public class AppUninstallActivity extends Activity {
    private String appId;
    private String packageName;
    /**
     * True when the uninstall was forced by the should_uninstall extra or by the stored flag;
     * after the uninstall screen returns, it lets onActivityResult go on to the install step.
     */
    private boolean shouldUninstall = false;
    private boolean queued = false;
    /**
     * Set only in startUninstall from the accessibility check; being a Boolean, it stays null
     * until startUninstall has run.
     */
    private Boolean isOpenAutoUninstallAppBehavior;
    /**
     * List returned by EmmSdk.getTrackedNames(), holding the package names of uninstalls in
     * progress.
     */
    private List<String> uninstallQueue;
    private SharedPreferenceUtil prefs;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        NsLog.d("AppUninstallActivity", "卸载程序  packageName:"+packageName + "  resultCode :  " + resultCode);

        try {
            // Request code 1 is the system uninstall screen. A positive installed version
            // afterwards means the package is still present, so failure is posted and the id,
            // package and version are stored under isNeedUnInstall; e.g. version 7 still found
            // posts false, while -1 or 0 posts true.
            if (requestCode==1){
                int versionCode = AppUtil.getInstalledAppVersionCode(this, packageName);
                // The package name leaves the list here already, so the remove in onDestroy finds
                // nothing.
                uninstallQueue.remove(packageName);
                if (versionCode > 0) {
                    AppManager appManager = EmmSDK.getAppManager();
                    if (appManager != null) {
                        appManager.postUninstallResult(false, appId, packageName);
                    }
                    prefs.putBoolean("isNeedUnInstall", true);
                    prefs.putString("id", this.appId);
                    prefs.putString("packageName", packageName);
                    prefs.putInt("versionCode", versionCode);
                } else {
                    AppManager appManager = EmmSDK.getAppManager();
                    if (appManager != null) {
                        appManager.postUninstallResult(true, appId, packageName);
                    }
                    prefs.putBoolean("isNeedUnInstall", false);
                }
                // Turns the auto-uninstall switch off again when startUninstall turned it on.
                if (isOpenAutoUninstallAppBehavior){
                    Intent uninstallIntent = new Intent("setAutoUninstallAppEnableAction");
                    uninstallIntent.putExtra("setAutoUninstallAppEnableResult",
                            false);
                    sendBroadcast(uninstallIntent);
                }

                finish();
            }

            // For a forced uninstall where the app is now gone, domainType 2 with inUemContainer
            // other than 1 opens the install flow through SandBoxUtil, using the last pushed
            // version recorded for this package, and then clears shouldUninstall so it runs once.
            if(shouldUninstall){
                if(!AppUtil.isApplicationAvilible(getApplicationContext(),packageName)){
                    if (prefs.getInt("domainType")==2){
                        if (prefs.getInt("inUemContainer")!=1){
                            int version = SandBoxUtil.LAST_PUSH_VERSIONS.get(packageName).intValue();
                            SandBoxUtil.popAppInstallActivity(getApplicationContext(),appId,packageName,version);
                            shouldUninstall = false;
                        }
                    }
                }

            }
        }catch (Exception e){
            // Any exception from the steps above is only logged; the activity is not finished
            // here.
            NsLog.e("AppUninstallActivity", "uninstall app exception:" + e);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId = getIntent().getStringExtra("id");
        packageName = getIntent().getStringExtra("packageName");
        int versionCode = getIntent().getIntExtra("versionCode", 0);
        uninstallQueue = EmmSdk.getTrackedNames();
        prefs = SharedPreferenceUtil.getInstance();
        // A second launch for a package already in the list finishes at once without setting
        // queued, so its onDestroy leaves the first instance's entry in place.
        if (uninstallQueue.contains(packageName)) {
            finish();
            return;
        } else {
            uninstallQueue.add(packageName);
            queued = true;
        }
        
        NsLog.d("AppUninstallActivity", "卸载程序,id:"+appId+",packageName:"+packageName);
        // A negative installed version counts as not installed: success is posted to the app
        // manager and no uninstall screen opens.
        int versionCodeInstalled = AppUtil.getInstalledAppVersionCode(this, packageName);
        if(versionCodeInstalled < 0){  //原程序不存在则直接返回
            NsLog.d("AppUninstallActivity", "此程序并不存在，直接返回。");
            AppManager appManager = EmmSDK.getAppManager();
            if (appManager != null) {
                appManager.postUninstallResult(true, appId, packageName);//卸载CB上报
            }
            finish();
            return;
        }
        shouldUninstall = getIntent().getBooleanExtra("should_uninstall", false);
        // A stored isNeedUnInstall flag, left by an earlier uninstall that did not remove the app,
        // forces the notice too; shouldUninstall is then set so onActivityResult takes the install
        // branch.
        boolean isNeedUnInstall = prefs.getBoolean("isNeedUnInstall",false);
        if(shouldUninstall || isNeedUnInstall){
            shouldUninstall = true;
            String packageName = this.packageName;
            final AppUninstallClickListener appUninstallClickListener = new AppUninstallClickListener(this);
            NsLog.d("AppUninstallActivity", "showUninstallDialog");

            PackageManager mPackageManager = getPackageManager();
            // appName stays null if the package lookup fails; the dialog string takes the name in
            // two places.
            String appName = null;
            try {
                ApplicationInfo mAppInfo = mPackageManager.getApplicationInfo(packageName,PackageManager.GET_META_DATA);
                CharSequence mSequence = mPackageManager.getApplicationLabel(mAppInfo);
                appName = mSequence.toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String info = String.format(getResources().getString(R.string.obvivex_update_app_uninstall_dialog), appName,appName);

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.obvivex_emm_admin_notify)
                    .setMessage(info)
                    .setPositiveButton(R.string.obvivex_btn_ok, appUninstallClickListener).create();

            // The notice cannot be closed by Back or an outside touch, so only its OK button moves
            // on.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }else {
            startUninstall();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(queued){
        uninstallQueue.remove(packageName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * The notice dialog's OK: the dialog closes with its button, and the uninstall it announced
     * starts.
     */
    final void dismissAlert() {
        startUninstall();
    }

    final void startUninstall() {


        // The assignment inside the condition records the accessibility state for
        // onActivityResult, which turns the auto-uninstall switch off when it was on.
        if (isOpenAutoUninstallAppBehavior = AppUtil.isAccessibilityOpen(this)) {
            //辅助功能服务已开启 发送开启自动卸载行为广播
            AppUtil.sendAutoUninstallAppBroadcast(this);
        }
        // The package: URI names the app for ACTION_DELETE; request code 1 brings the answer back
        // to onActivityResult.
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        startActivityForResult(uninstallIntent, 1);
        NsLog.d("AppUninstallActivity", "成功调用系统 卸载程序  卸载应用 packageName   :  " + packageName);
    }
}
