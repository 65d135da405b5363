package com.obvivex.emmsdk.component.mam.util;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;

import com.obvivex.emm.support.util.SharedPreferenceDbManager;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.mam.common.DownloadPaths;
import com.obvivex.emmsdk.component.mam.dgeb.InstallCheckTask;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.component.ui.AppInstallActivity;
import com.obvivex.emmsdk.component.ui.AppUninstallActivity;
import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.service.AppDownloadService;
import com.obvivex.emmsdk.service.AppStatusSyncService;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * App management helpers of the MAM component: installed versions and names, the install and
 * uninstall screens, downloads through AppDownloadService, status reports through
 * AppStatusSyncService, and the app-level device settings (launcher icon, single app, safe region).
 *
 * Local status codes (AppInfo.localStatus): 0 not installed, 1 installed, 2 update available,
 * 3 downloading, 5 paused.
 */
public class AppUtil {

    private static final String TAG = "AppUtil";

    public static final String ACTION_APP_INSTALL_STATUS = "com.nq.mam.broadcast.appinstallstatus";
    public static final String ACTION_APP_UNINSTALL_STATUS = "com.nq.mam.broadcast.appuninstallstatus";
    public static final String ACTION_APP_STORE_CHANGED = "com.nq.mam.broadcast.refresh";

    /** Download service actions, as InstallCheckTask sends action 1 to start a download. */
    public static final int DOWNLOAD_ACTION_START = 1;
    public static final int DOWNLOAD_ACTION_PAUSE = 2;
    public static final int DOWNLOAD_ACTION_CANCEL = 3;

    private static final String PKG_SAFE_LAUNCHER = Env.NQ_PKG_SAFE_LAUNCHER;
    private static final String PKG_SIGNATURE_PLUGIN = Env.SIGNATURE_PLUGIN_PKG_NAME;

    // ---- installed packages ----

    /** Whether this app holds the given runtime permission. */
    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Starts the given activity of another package in a new task; false when it can't be started. */
    public static boolean startActivity(Context context, String packageName, String className) {
        try {
            Intent intent = new Intent();
            intent.setClassName(packageName, className);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            NsLog.e(TAG, "startActivity " + packageName + "/" + className + " exception:" + e);
            return false;
        }
    }

    /** Version code of an installed package, or -1 when it is not installed. */
    public static int getInstalledAppVersionCode(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return -1;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info == null ? -1 : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        } catch (Exception e) {
            NsLog.e(TAG, "getInstalledAppVersionCode exception:" + e);
            return -1;
        }
    }

    /** Package info of an installed package, or null when it is not installed. */
    public static PackageInfo getPackageInfo(String packageName) {
        Context context = EmmSdk.appContext;
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isApplicationAvilible(Context context, String packageName) {
        return getInstalledAppVersionCode(context, packageName) >= 0;
    }

    /** The label of a package, or its package name when it has none. */
    public static String getAppName(PackageManager pm, PackageInfo packageInfo) {
        if (packageInfo == null) {
            return null;
        }
        if (pm != null && packageInfo.applicationInfo != null) {
            CharSequence label = pm.getApplicationLabel(packageInfo.applicationInfo);
            if (!TextUtils.isEmpty(label)) {
                return label.toString();
            }
        }
        return packageInfo.packageName;
    }

    public static String getAppNameByPackageName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 0 not installed, 1 installed at (or above) the server's version, 2 an older version is installed. */
    public static int checkAppStatus(Context context, AppInfo appInfo) {
        if (appInfo == null) {
            return 0;
        }
        int installed = getInstalledAppVersionCode(context, appInfo.packageName);
        if (installed < 0) {
            return 0;
        }
        return installed < appInfo.versionCode ? 2 : 1;
    }

    /**
     * Status of any kind of app item: an APK (file type 1, or any item with a package name) by its
     * installed version, other files by whether the downloaded file is on disk. The status is also
     * set on appInfo.localStatus.
     */
    public static int checkAllTypeAppRealStatus(Context context, AppInfo appInfo) {
        if (appInfo == null) {
            return 0;
        }
        int status;
        if (!TextUtils.isEmpty(appInfo.packageName) || appInfo.fileType == 1) {
            status = checkAppStatus(context, appInfo);
        } else {
            String dir = TextUtils.isEmpty(appInfo.filePath) ? Env.DEFAULT_PATH_DOWNLOAD : appInfo.filePath;
            String name = TextUtils.isEmpty(appInfo.fileName)
                    ? getDownloadFileName(String.valueOf(appInfo.appId), appInfo.versionCode,
                    appInfo.packageName, appInfo.url, appInfo.fileType)
                    : appInfo.fileName;
            status = new File(dir, name).exists() ? 1 : 0;
        }
        appInfo.localStatus = status;
        return status;
    }

    public static boolean skipUninstall(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return true;
        }
        // Never uninstall this app itself, the signature plugin, or a package that is not there.
        if (packageName.equals(context.getPackageName()) || PKG_SIGNATURE_PLUGIN.equals(packageName)) {
            return true;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    // ---- opening, installing, uninstalling ----

    public static boolean openApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            NsLog.d(TAG, "openApp no launch intent:" + packageName);
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            NsLog.e(TAG, "openApp exception:" + e);
            return false;
        }
    }

    public static boolean openApp(Context context, AppInfo appInfo) {
        return appInfo != null && openApp(context, appInfo.packageName);
    }

    /** Opens the install screen for a downloaded app. */
    public static void installApp(Context context, AppInfo appInfo) {
        if (context == null || appInfo == null) {
            return;
        }
        Intent intent = new Intent(context, AppInstallActivity.class);
        intent.putExtra("id", String.valueOf(appInfo.appId));
        intent.putExtra("packageName", appInfo.packageName);
        intent.putExtra("versionCode", appInfo.versionCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the system installer for an APK file that is already on disk. */
    public static void popAppInstallActivity(Activity activity, String appName, String packageName, String appPath) {
        if (activity == null || TextUtils.isEmpty(appPath)) {
            return;
        }
        File apk = new File(appPath);
        if (!apk.exists()) {
            NsLog.d(TAG, "popAppInstallActivity no file:" + appPath + " (" + appName + ", " + packageName + ")");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    public static void uninstallApp(Context context, String appId, String packageName) {
        popAppUnInstallActivity(context, appId, packageName, null);
    }

    /** Opens the uninstall screen; extras (such as should_uninstall) go along with it. */
    public static void popAppUnInstallActivity(Context context, String appId, String packageName, Bundle extras) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = new Intent(context, AppUninstallActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("id", appId);
        intent.putExtra("packageName", packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Tells the accessibility service to confirm the coming uninstall dialog. */
    public static void sendAutoUninstallAppBroadcast(Context context) {
        Intent intent = new Intent(EmmInternal.setAutoUninstallAppEnableAction);
        intent.putExtra(EmmInternal.setAutoUninstallAppEnableResult, true);
        context.sendBroadcast(intent);
    }

    /** Whether an accessibility service of this app is switched on. */
    public static boolean isAccessibilityOpen(Context context) {
        try {
            int enabled = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED, 0);
            if (enabled != 1) {
                return false;
            }
            String services = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (TextUtils.isEmpty(services)) {
                return false;
            }
            for (String service : services.split(":")) {
                if (service.startsWith(context.getPackageName() + "/")) {
                    return true;
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "isAccessibilityOpen exception:" + e);
        }
        return false;
    }

    // ---- install results and status reports ----

    /** Queues a status report of an app (6 downloaded, 7 installed, 9 uninstalled, ...) to the server. */
    public static void reportAppStatus(Context context, String appId, int status) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return;
        }
        Intent intent = new Intent(context, AppStatusSyncService.class);
        intent.putExtra("id", appId);
        intent.putExtra("appStatus", status);
        context.startService(intent);
    }

    public static void dealAppInstallSuccess(Context context, String appId, String packageName, boolean report) {
        NsLog.d(TAG, "dealAppInstallSuccess id:" + appId + " pkg:" + packageName);
        sendStatusBroadcast(context, ACTION_APP_INSTALL_STATUS, appId, packageName, true);
        if (report) {
            reportAppStatus(context, appId, 7);
        }
    }

    public static void dealAppInstallFailed(Context context, String appId, String packageName) {
        NsLog.d(TAG, "dealAppInstallFailed id:" + appId + " pkg:" + packageName);
        sendStatusBroadcast(context, ACTION_APP_INSTALL_STATUS, appId, packageName, false);
    }

    public static void dealAppUninstallSuccess(Context context, String appId, String packageName, int from, boolean report) {
        NsLog.d(TAG, "dealAppUninstallSuccess id:" + appId + " pkg:" + packageName + " from:" + from);
        sendStatusBroadcast(context, ACTION_APP_UNINSTALL_STATUS, appId, packageName, true);
        if (report) {
            reportAppStatus(context, appId, 9);
        }
    }

    public static void dealAppUninstallFailed(Context context, String appId, String packageName) {
        NsLog.d(TAG, "dealAppUninstallFailed id:" + appId + " pkg:" + packageName);
        sendStatusBroadcast(context, ACTION_APP_UNINSTALL_STATUS, appId, packageName, false);
    }

    private static void sendStatusBroadcast(Context context, String action, String appId, String packageName, boolean success) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra("id", appId);
        intent.putExtra("packageName", packageName);
        intent.putExtra("success", success);
        context.sendBroadcast(intent);
    }

    /** Tells the app store screens that an app's state changed, so they refresh their list. */
    public static void notifyAppStore(String appId, String packageName) {
        Context context = EmmSdk.appContext;
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_APP_STORE_CHANGED);
        intent.putExtra("id", appId);
        intent.putExtra("packageName", packageName);
        context.sendBroadcast(intent);
    }

    // ---- downloads ----

    /** Installs a file already on disk with a matching hash, else downloads it (InstallCheckTask). */
    public static void startDownload(Context context, AppInfo appInfo, boolean isUpdate) {
        if (context == null || appInfo == null) {
            return;
        }
        new InstallCheckTask(context, appInfo, isUpdate).execute();
    }

    public static void pauseDownload(Context context, AppInfo appInfo) {
        sendDownloadAction(context, appInfo, DOWNLOAD_ACTION_PAUSE);
    }

    public static void cancelDownload(Context context, AppInfo appInfo) {
        sendDownloadAction(context, appInfo, DOWNLOAD_ACTION_CANCEL);
    }

    private static void sendDownloadAction(Context context, AppInfo appInfo, int action) {
        if (context == null || appInfo == null) {
            return;
        }
        Intent intent = new Intent(context, AppDownloadService.class);
        intent.putExtra("appInfo", appInfo);
        intent.putExtra("action", action);
        context.startService(intent);
    }

    /** Starts (or resumes) the downloads of apps the server requires, one after another. */
    public static void startForceAppListUpdate(Context context, AppInfo[] infos) {
        if (context == null || infos == null) {
            return;
        }
        for (AppInfo info : infos) {
            if (info != null && checkAllTypeAppRealStatus(context, info) != 1) {
                startDownload(context, info, info.localStatus == 2);
            }
        }
    }

    /**
     * The file name of a download: an APK is named by package and version code, other files by the
     * app id and the name at the end of the URL.
     */
    public static String getDownloadFileName(String appId, int versionCode, String packageName, String url, int fileType) {
        if (fileType == 1 || !TextUtils.isEmpty(packageName)) {
            return packageName + "_" + versionCode + ".apk";
        }
        String name = null;
        if (!TextUtils.isEmpty(url)) {
            String path = Uri.parse(url).getLastPathSegment();
            if (!TextUtils.isEmpty(path)) {
                name = path;
            }
        }
        return TextUtils.isEmpty(name) ? appId : appId + "_" + name;
    }

    /** Where the APK of an app (its id, package and version) is downloaded to. */
    public static String genDownloadApkFilePath(String appId, String packageName, int versionCode) {
        NsLog.d(TAG, "genDownloadApkFilePath " + appId + " " + packageName + " " + versionCode);
        return DownloadPaths.DOWNLOAD_DIR + getDownloadFileName(appId, versionCode, packageName, null, 1);
    }

    public static boolean isWifiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Deletes the downloaded safe-launcher wallpapers, so the next push downloads them again. */
    public static void deleteSafeBG() {
        deleteFiles(new File(Env.DOWNLOAD_PATH_SAFE_BG));
    }

    private static void deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    /**
     * Installs the APKs preset in the download folder that are not installed yet (or are newer than
     * the installed one).
     */
    public static void installPresetApk(Context context, boolean needRefresh) {
        File dir = new File(DownloadPaths.DOWNLOAD_DIR);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        for (File file : files) {
            if (!file.getName().endsWith(".apk")) {
                continue;
            }
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (archive == null) {
                continue;
            }
            int installed = getInstalledAppVersionCode(context, archive.packageName);
            if (installed < 0 || (needRefresh && installed < archive.versionCode)) {
                AppInfo info = new AppInfo(archive.packageName.hashCode(), archive.packageName);
                info.versionCode = archive.versionCode;
                info.fileType = 1;
                info.filePath = dir.getAbsolutePath() + "/";
                info.fileName = file.getName();
                installApp(context, info);
            }
        }
    }

    /** Shows the install screen again for a required install that the user left unfinished. */
    public static void forceAppInstallTip(Context context) {
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        if (!prefs.getBoolean("isNeedInstall", false)) {
            return;
        }
        String appId = prefs.getString("id");
        String packageName = prefs.getString("packageName");
        int versionCode = prefs.getInt("versionCode");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(packageName)) {
            return;
        }
        if (getInstalledAppVersionCode(context, packageName) >= versionCode) {
            prefs.putBoolean("isNeedInstall", false);
            return;
        }
        AppInfo info = new AppInfo();
        try {
            info.appId = Integer.parseInt(appId);
        } catch (NumberFormatException e) {
            return;
        }
        info.packageName = packageName;
        info.versionCode = versionCode;
        installApp(context, info);
    }

    // ---- device owner / profile settings ----

    private static DevicePolicyManager getDpm(Context context) {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /** The active admin component of this app, or null when it has none. */
    private static ComponentName getAdmin(Context context) {
        DevicePolicyManager dpm = getDpm(context);
        if (dpm == null) {
            return null;
        }
        List<ComponentName> admins = dpm.getActiveAdmins();
        if (admins != null) {
            for (ComponentName admin : admins) {
                if (context.getPackageName().equals(admin.getPackageName())) {
                    return admin;
                }
            }
        }
        return null;
    }

    private static boolean isOwner(Context context) {
        DevicePolicyManager dpm = getDpm(context);
        return dpm != null && (dpm.isDeviceOwnerApp(context.getPackageName())
                || dpm.isProfileOwnerApp(context.getPackageName()));
    }

    /** Whether this app is running inside the work profile it manages. */
    public static boolean isWorkInProfile(Context context) {
        if (context == null) {
            return false;
        }
        DevicePolicyManager dpm = getDpm(context);
        return dpm != null && dpm.isProfileOwnerApp(context.getPackageName());
    }

    /** Enterprise apps need the device admin active before they are installed. */
    public static boolean needActiveDeviceAdmin() {
        Context context = EmmSdk.appContext;
        return context != null && getAdmin(context) == null;
    }

    /** Whether SMS works in the work profile: the admin allows it and an SMS app is there. */
    public static boolean hasAllowSMSInProfile(Context context) {
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (um != null && um.hasUserRestriction(UserManager.DISALLOW_SMS)) {
            return false;
        }
        return !TextUtils.isEmpty(Telephony.Sms.getDefaultSmsPackage(context));
    }

    /** Shows or hides this app's launcher icon. */
    public static void setAppIconEnable(Context context, boolean enable) {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        main.setPackage(context.getPackageName());
        List<ResolveInfo> launchers = pm.queryIntentActivities(main, PackageManager.MATCH_DISABLED_COMPONENTS);
        if (launchers == null) {
            return;
        }
        int state = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        for (ResolveInfo info : launchers) {
            ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            pm.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
        }
    }

    /** Pins the single allowed app as the lock task package, so only it can run. */
    public static void addSingleApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || !isOwner(context)) {
            NsLog.d(TAG, "addSingleApp skipped:" + packageName);
            return;
        }
        ComponentName admin = getAdmin(context);
        if (admin == null) {
            return;
        }
        getDpm(context).setLockTaskPackages(admin, new String[]{packageName});
        openApp(context, packageName);
    }

    public static void clearSingleApp(Context context, String packageName) {
        if (!isOwner(context)) {
            return;
        }
        ComponentName admin = getAdmin(context);
        if (admin == null) {
            return;
        }
        NsLog.d(TAG, "clearSingleApp:" + packageName);
        getDpm(context).setLockTaskPackages(admin, new String[0]);
    }

    /** Leaves the single-app (kiosk) mode on a device that had it. */
    public static void disableSamSungKioskMode() {
        Context context = EmmSdk.appContext;
        if (context != null) {
            clearSingleApp(context, null);
        }
    }

    /** Drops this app's preferred launcher setting, so the system launcher is used again. */
    public static void clearDefaultLauncher() {
        Context context = EmmSdk.appContext;
        if (context == null) {
            return;
        }
        ComponentName admin = getAdmin(context);
        DevicePolicyManager dpm = getDpm(context);
        if (admin != null && dpm != null && dpm.isDeviceOwnerApp(context.getPackageName())) {
            dpm.clearPackagePersistentPreferredActivities(admin, context.getPackageName());
            dpm.clearPackagePersistentPreferredActivities(admin, PKG_SAFE_LAUNCHER);
        }
    }

    /** Allows or forbids split-screen by the device owner's user restriction. */
    public static void allowMultiWindowMode(boolean allow) {
        Context context = EmmSdk.appContext;
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        ComponentName admin = getAdmin(context);
        if (admin == null || !isOwner(context)) {
            return;
        }
        // No public restriction names split screen; the global setting that forces resizable
        // activities is the closest the device owner may set.
        try {
            getDpm(context).setGlobalSetting(admin, "force_resizable_activities", allow ? "1" : "0");
        } catch (SecurityException e) {
            NsLog.e(TAG, "allowMultiWindowMode exception:" + e);
        }
    }

    /** Starts the setup guide; false when it is already complete. */
    public static boolean startGuide(Context context) {
        try {
            return EmmSDK.getGuideManager() != null && EmmSDK.getGuideManager().startGuide();
        } catch (Exception e) {
            NsLog.e(TAG, "startGuide exception:" + e);
            return false;
        }
    }

    public static void launchSafeLauncher(Context context) {
        openApp(context, PKG_SAFE_LAUNCHER);
    }

    // ---- safe region (work profile) ----

    /** Whether the device is outside the safe region (the work profile is not in front). */
    public static boolean isOutRegionAndDiff(Context context) {
        return SharedPreferenceUtil.getInstance().getBoolean("isOutSafeRegion", false);
    }

    public static void setLifeRegionVisible(Context context, boolean visible) {
        SharedPreferenceUtil.getInstance().putBoolean("lifeRegionVisible", visible);
    }

    public static void setProfileLifeRegionVisible(Context context, boolean visible) {
        SharedPreferenceUtil.getInstance().putBoolean("profileLifeRegionVisible", visible);
    }

    /** A newly set up region starts inside the safe region. */
    public static void initSafeRegion(Context context) {
        SharedPreferenceUtil.getInstance().putBoolean("isOutSafeRegion", false);
    }

    // ---- sec com store ----

    /**
     * Copies every preference that the sec com store (SharedPreferenceDbManager) does not hold yet
     * into it. Saves made before the SDK was initialized were dropped there; this fills them in.
     */
    public static void copyData2Secom() {
        Context context = EmmSdk.appContext;
        if (context == null || !EmmSDK.isInit()) {
            return;
        }
        SharedPreferenceDbManager db = SharedPreferenceDbManager.getInstance(context);
        for (Map.Entry<String, ?> entry : SharedPreferenceUtil.getInstance().getAll().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null || db.contains(key)) {
                continue;
            }
            if (value instanceof String) {
                db.save(key, (String) value);
            } else if (value instanceof Boolean) {
                db.save(key, (Boolean) value);
            } else if (value instanceof Integer) {
                db.save(key, (Integer) value);
            } else if (value instanceof Long) {
                db.save(key, (Long) value);
            }
        }
    }
}
