/*
 * Decides which home-screen apps the device should offer and lists them. getLauncherPackages
 * checks three sources in order. The first is the safe launcher package alone, used when it is
 * installed, the screen is not locked and the app-config provider has a row for it. Next comes the
 * launcher saved via getDefaultLauncher, and last every installed home activity that passes the
 * filter. getLauncherInfos applies the same filter and returns package names with trimmed labels.
 * The filter drops excludedPackages, this app's own package and any activity whose class name
 * contains "FallbackHome".
 */
package com.obvivex.emmsdk.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.ui.adapter.LauncherAdapter.LauncherItem;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LauncherUtil {
    private static String authority = "";
    private static Uri appConfigUri = Uri.parse("content://" + authority + "/appconfig");

    public static final int flag = 0;
    /**
     * Package names that neither listing method ever returns as a launcher.
     */
    private static HashSet<String> excludedPackages = new HashSet<String>();

    static {
        excludedPackages.add("com.nq.safelauncher");// 排除极致
        excludedPackages.add("com.huawei.vdrive");//华为设备排除车载
        excludedPackages.add("com.huawei.android.dsdscardmanager"); // dual card dual standby
        excludedPackages.add("com.android.settings");
        excludedPackages.add("com.obvivex.emm.huaweiplugin"); //排除华为插件
    }

    /**
     * This is true only when the provider returns at least one row whose PKG_NAME equals pkgName.
     * A null cursor or any query exception gives false, and the finally block closes the cursor on
     * every path.
     */
    private static boolean hasAppConfig(Context context, String pkgName) {
        authority = context.getPackageName() + ".com.nq.mdm.provider.mdmprovider";
        appConfigUri = Uri.parse("content://" + authority + "/appconfig");
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = context.getContentResolver().query(appConfigUri, null, "PKG_NAME=?", new String[]{pkgName}, null);

            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }

            return result;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /*
     * 应该加载的launcher
     * */
    public static ArrayList<String> getLauncherPackages(Context context) {
        ArrayList<String> launchers = new ArrayList<String>();
        String pkgName = "com.nq.safelauncher";
        int version = AppUtil.getInstalledAppVersionCode(context, pkgName);
        // A version code of 0 or less counts as not installed, and the method falls through to the
        // saved and resolved launchers.
        if (version > 0) {

            int currentFlag = LauncherUtil.flag;
            boolean isLockScreen = false;
            KeyguardManager keyguardManager = (KeyguardManager) EmmSdk.appContext.getSystemService(Context.KEYGUARD_SERVICE);
            // While the keyguard restricts input, the safe launcher is skipped even if configured,
            // so the saved or resolved launchers are used instead.
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                isLockScreen = true;
            }
            if (!isLockScreen && hasAppConfig(context, pkgName)) {
                launchers.add(pkgName);
                return launchers;
            }
        }

        // A saved launcher that is still installed wins over the system list and is returned
        // alone.
        String defaultLauncher = getDefaultLauncher(context);
        if (!TextUtils.isEmpty(defaultLauncher)) {
            launchers.add(defaultLauncher);
            return launchers;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = context.getApplicationContext().getPackageManager()
                .queryIntentActivities(intent, 0);

        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkg = resolveInfo.activityInfo.packageName;
            NsLog.d("LauncherUtil", "==resolve launch pkg=== pkg:" + pkg);
            // This is the same three-part filter as getLauncherInfos, and the two must change
            // together to keep the lists in step.
            if (excludedPackages.contains(pkg) || context.getPackageName().equals(pkg) || resolveInfo.activityInfo.name.contains("FallbackHome")) {
                continue;
            }
            launchers.add(pkg);
        }

        return launchers;
    }

    /*
     * 获取设备上所有launcher
     * */
    public static ArrayList<LauncherItem> getLauncherInfos(Context context) {
        ArrayList<LauncherItem> infoList = new ArrayList<LauncherItem>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = context.getApplicationContext().getPackageManager()
                .queryIntentActivities(intent, 0);
        NsLog.d("LauncherUtil", "launcher size:" + resolveInfos.size());

        for (ResolveInfo resolveInfo : resolveInfos) {
            LauncherItem launcherItem = new LauncherItem();
            String packageName = resolveInfo.activityInfo.packageName;
            String label = resolveInfo.loadLabel(context.getPackageManager()).toString();
            if (excludedPackages.contains(packageName) || context.getPackageName().equals(packageName)
                    || resolveInfo.activityInfo.name.contains("FallbackHome")) {
                continue;
            }
            launcherItem.packageName = packageName;
            launcherItem.label = label.trim();
            infoList.add(launcherItem);
        }
        return infoList;
    }

    /*
     * 绑定的launcher包名
     * */
    public static String getDefaultLauncher(Context context) {
        // If the saved package is no longer installed (version code 0 or less), the stored key is
        // cleared and "" is returned, so later calls skip the version check.
        String defaultLauncher = SharedPreferenceUtil.getInstance().getString("select_default_launcher");
        if (!TextUtils.isEmpty(defaultLauncher)) {
            int versionCode = AppUtil.getInstalledAppVersionCode(context, defaultLauncher);
            if (versionCode <= 0) {
                defaultLauncher = "";
                SharedPreferenceUtil.getInstance().putString("select_default_launcher", "");
            }
        }
        return defaultLauncher;
    }
}
