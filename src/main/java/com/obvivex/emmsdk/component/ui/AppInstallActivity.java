/*
 * Drives one app install through the system package installer and reports how it went. onCreate
 * reads the app id, package and version from the launching intent and adds the id to an install
 * queue under this instance's monitor. It then gets the APK path from the app manager and starts
 * the installer for result; an id already in the queue, or a missing file, ends the activity at
 * once. onActivityResult compares the installed version with the expected one, posts success or
 * failure to the app manager, records a pending install in preferences on failure, and takes the
 * id back out of the queue. When the queue becomes empty, the auto-install switch is broadcast as
 * false.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvivex.emm.support.util.CommonUtils;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.dgeb.EmmSdk;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class AppInstallActivity extends Activity {
    private String appId;
    private String packageName;
    private int versionCode;
    private String apkPath;
    /**
     * Set only after this instance has added its id to the queue, so onDestroy removes only an
     * entry this instance owns; a duplicate launch that finishes early leaves the other instance's
     * entry in place.
     */
    private boolean queued = false;
    /**
     * List returned by EmmSdk.getRegisteredNames(), used as the queue of app ids being installed.
     */
    private List<String> installQueue;
    private SharedPreferenceUtil prefs;

    /**
     * Removes this id if it is still present, so a second call after onActivityResult finds
     * nothing and does no harm; when the list is then empty, the auto-install switch turned on in
     * onCreate is broadcast as false.
     */
    private void removeFromQueue() {
        synchronized (AppInstallActivity.this) {
            if (!TextUtils.isEmpty(appId) && installQueue.contains(appId)) {
                installQueue.remove(appId);
            }
        }
        if (installQueue.size() == 0) {

            Intent uninstallIntent = new Intent("setAutoInstallAppEnableAction");
            uninstallIntent.putExtra("setAutoInstallAppEnableResult",
                    false);
            sendBroadcast(uninstallIntent);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Id and expected version are read again from the launching intent; a missing version
        // extra gives -1 here, not the 0 used in onCreate.
        final String appId = getIntent().getStringExtra("id");
        int versionCode = getIntent().getIntExtra("versionCode", -1);
        // codeMap is created on first use and keyed by package name joined to version, e.g.
        // package "a.b" with version 5 gives key "a.b5" holding 5; an existing key is left
        // unchanged.
        if (ProviderUris.codeMap == null) {
            ProviderUris.codeMap = new HashMap<>();
        }
        if (!ProviderUris.codeMap.containsKey(packageName + versionCode)) {
            ProviderUris.codeMap.put(packageName + versionCode, versionCode);
        }
        NsLog.d("AppInstallActivity", "预期的程序版本为：" + versionCode);
        // A cancelled install of this app's own package is broadcast as a cancelled update; the
        // version check below still runs.
        if (resultCode == Activity.RESULT_CANCELED) {
            // 取消安装
            if (getPackageName().equals(packageName)) {// 包名相同，安装自己
                Intent intent = new Intent();
                intent.setAction("com.obvivex.updatemdm.cancelled");
                this.sendBroadcast(intent);
            }
        }
        if (requestCode == 1) {
            String packageName1 = getIntent().getStringExtra("packageName");
            NsLog.d("AppInstallActivity", "packageName:" + packageName1);
            int installed_versionCode = AppUtil.getInstalledAppVersionCode(this, packageName1);
            NsLog.d("AppInstallActivity", "安装后的程序版本为：" + installed_versionCode);
            // Success needs the installed version to equal the expected one and not be -1, e.g.
            // expected 12 and installed 12 posts true, while installed 11 or -1 posts false.
            if ((versionCode == installed_versionCode) && (installed_versionCode != -1)) {
                //删除文件
                EmmSDK.getAppManager().postInstallResult(true, appId, packageName1);
                // On success the pending-install flag is cleared and the APK at the path chosen in
                // onCreate is deleted.
                prefs.putBoolean("isNeedInstall", false);
                File delFile = new File(apkPath);
                if (delFile.exists()) {
                    delFile.renameTo(delFile);
                    delFile.delete();
                }
            } else {

                EmmSDK.getAppManager().postInstallResult(false, appId, packageName1);
                // On failure the id, package and expected version are stored with isNeedInstall
                // set to true, so the pending install can be found later.
                prefs.putBoolean("isNeedInstall", true);
                prefs.putString("id", this.appId);
                prefs.putString("packageName", packageName1);
                prefs.putInt("versionCode", versionCode);
            }
            // The queue entry is released before finishing; onDestroy calls removeFromQueue again,
            // and that call finds the id already gone.
            removeFromQueue();
            finish();
        } else {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appId = getIntent().getStringExtra("id");
        packageName = getIntent().getStringExtra("packageName");
        versionCode = getIntent().getIntExtra("versionCode", 0);
        NsLog.d("AppInstallActivity", "onCreate .....  packageName=" + packageName + ", APP ID:"
                + appId);
        prefs = SharedPreferenceUtil.getInstance();

        synchronized (this) {//和下面的移除程序的方法是同一个监视器
            installQueue = EmmSdk.getRegisteredNames();
            // A second launch for an id already in the queue finishes without installing and
            // without setting queued.
            if (installQueue.contains(this.appId)) {
                NsLog.d("AppInstallActivity", "INSTALL QUEUE CONTAIN APP ID:" + appId
                        + ",return");
                finish();
                return;
            } else {
                NsLog.d("AppInstallActivity", "INSTALL QUEUE NOT CONTAIN APP ID:" + appId
                        + ",ADD TO QUEUE");
                installQueue.add(this.appId);
                queued = true;
                // 不在队列中，安装

            }
        }
        // The APK path comes from the app manager by id, package and version; the install goes
        // ahead only with a non-empty id and an existing file.
        apkPath = EmmSDK.getAppManager().getApkPath(appId, packageName, versionCode);
        File apkFile = new File(apkPath);
        //安装文件时需要确认apk文件路径是否有效
        if (!TextUtils.isEmpty(appId) && apkFile.exists()) {
            //安装前 检查自动安装行为开关是否开启
            if (AppUtil.isAccessibilityOpen(this)) {
                // With the accessibility service on, the auto-install switch is broadcast as true
                // before the installer opens; removeFromQueue broadcasts it as false once the
                // queue is empty.
                Intent uninstallIntent = new Intent("setAutoInstallAppEnableAction");
                uninstallIntent.putExtra("setAutoInstallAppEnableResult",
                        true);
                sendBroadcast(uninstallIntent);
            }
            // 自动调用系统提供的安装界面
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // CommonUtils attaches the APK as intent data with the package-archive MIME type;
            // request code 1 routes the installer's answer to onActivityResult.
            CommonUtils.setFileDataAndType(this, intent, "application/vnd.android.package-archive", apkFile);
            try {
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                // If the installer cannot be started, failure is posted with an empty package and
                // the activity ends; onDestroy then releases the queue entry.
                NsLog.e("AppInstallActivity", e.getMessage());
                NsLog.e("AppInstallActivity", "exception:" + e);
                EmmSDK.getAppManager().postInstallResult(false, appId, "");
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (queued) {
            removeFromQueue();
        }
        super.onDestroy();
    }
}
