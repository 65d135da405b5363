/*
 * Answers two package questions: which app was used most recently, judged from usage statistics
 * over the last minute, and whether a package counts as a system app. The system check applies
 * rules in order: the FLAG_SYSTEM bit together with a signature match against the "android"
 * package, then the uid, then package-name patterns, and finally per-brand rules on the install
 * path, chosen by Build.BRAND. The methods share no state.
 */
package com.obvivex.emm.support.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class SystemAppsUtils {
    /**
     * 获取最后一个打开的应用
     */
    public static String getTopRunningApp(Context context) {
        UsageStatsManager statsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

        String topPackageName = null;
        // If the usage-stats service is unavailable, the result is null.
        if (statsManager != null) {
            long end = System.currentTimeMillis();
            long begin = end - 60 * 1000;// 往前推60s

            List<UsageStats> usageStatsList = statsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_BEST, begin, end);
            Log.d("SystemAppsUtils", "Running app number in last 60 seconds : " + usageStatsList.size());

            // An empty list, which also results when usage access has not been granted, leaves the
            // result null.
            if (!usageStatsList.isEmpty()) {
                int recentTime = 0;
                for (int i = 0; i < usageStatsList.size(); i++) {
                    // The strict greater-than keeps the earliest index on ties: last-used times
                    // 100, 300, 300 select index 1.
                    if (usageStatsList.get(i).getLastTimeUsed() > usageStatsList.get(recentTime).getLastTimeUsed()) {
                        recentTime = i;
                    }
                }
                topPackageName = usageStatsList.get(recentTime).getPackageName();
            }

            Log.d("SystemAppsUtils", "top running app is : " + topPackageName);
        }
        return topPackageName;
    }

    public static boolean isSystemApp(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // An unknown package makes these lookups throw NameNotFoundException, which the catch
            // turns into false.
            ApplicationInfo app = packageManager.getApplicationInfo(packageName, 0);
            PackageInfo pak = packageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES);
            PackageInfo sys = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            // Checks run in order and the first match decides: the system flag plus a first
            // signature equal to that of the "android" package, then any uid below 10000, then
            // name and brand rules.
            if (app == null) {
                return true;
            } else if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM &&
                    sys.signatures != null && pak.signatures[0].equals(sys.signatures[0])) {
                return true;
            } else if (app.uid < 10000) {
                // Uids below 10000 belong to the platform's own components rather than ordinary
                // installed apps.
                return true;
            } else {
                Log.d("SystemAppsUtils",
                        "uid : " + app.uid + "  FLAGS  :" + app.flags
                                + "  ***PackageName:" + app.packageName + "  ***Dir:" + app.sourceDir);
                // contains matches anywhere in the name, not only at the start. FLAG_SYSTEM is 1,
                // so the flag test simply requires the system bit. The next rule builds "com."
                // plus the lower-cased brand plus ".", so brand "Acme" would match
                // "com.acme.notes".
                if ((app.packageName.contains("com.android.") || app.packageName.contains("com.google."))
                        && (app.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                    return true;
                } else if (app.packageName.contains("com." + Build.BRAND.toLowerCase() + ".")) {
                    return true;

                } else if (app.packageName.contains("com.google.android.")) {
                    return true;


                } else if (app.packageName.contains("com.unionpay.tsmservice")) {
                    return true;
                } else if (app.packageName.contains("com.sohu.inputmethod.sogouoem")) {
                    return true;

                } else if ("huawei".equalsIgnoreCase(Build.BRAND)) {
                    // Inside each brand branch, a sourceDir under /data/app/ or a brand-specific
                    // preload path means a user app, and any other location counts as system.
                    if (app.sourceDir.contains("/data/app/")) {
                        return false;
                    } else if (app.sourceDir.contains("/data/hw_init/")) {
                        return false;
                    } else if (app.sourceDir.contains("/preload/app/")) {
                        return false;
                    } else {
                        return true;
                    }
                } else if ("zte".equalsIgnoreCase(Build.BRAND)) {
                    // Here the name test comes before the path tests, so a matching package counts
                    // as system even when installed under /data/app/.
                    if (app.packageName.contains("zte.com")) {
                        return true;
                    } else if (app.sourceDir.contains("/data/app/")) {
                        return false;
                    } else if (app.sourceDir.contains("system/vendor/")) {
                        return false;
                    } else {
                        return true;
                    }
                } else if ("vivo".equalsIgnoreCase(Build.BRAND)) {
                    // Two brand branches use this identical list of name patterns and differ only
                    // in the extra data path they check.
                    if (app.packageName.contains("com.coloros.")
                            || app.packageName.contains("com.bbk.")
                            || app.packageName.contains("com.nearme.")
                            || app.packageName.contains("com.android.bbk.")
                            || app.packageName.equals("com.chaozh.iReader")) {
                        return true;
                    } else if (app.sourceDir.contains("/data/app/")) {
                        return false;
                    } else if (app.sourceDir.contains("data/vivo-apps/")) {
                        return false;
                    } else {
                        return true;
                    }

                } else if ("oppo".equalsIgnoreCase(Build.BRAND)) {
                    if (app.packageName.contains("com.coloros.")
                            || app.packageName.contains("com.bbk.")
                            || app.packageName.contains("com.nearme.")
                            || app.packageName.contains("com.android.bbk.")
                            || app.packageName.equals("com.chaozh.iReader")) {
                        return true;
                    } else if (app.sourceDir.contains("/data/app/")) {
                        return false;
                    } else if (app.sourceDir.contains("data/oppo-apps/")) {
                        return false;
                    } else {
                        return true;
                    }
                } else if ("honor".equalsIgnoreCase(Build.BRAND)) {
                    if (app.packageName.contains("com.huawei.")) {
                        return true;
                    } else if (app.sourceDir.contains("data/app")) {
                        return false;
                    } else if (app.sourceDir.contains("data/hw_init")) {
                        return false;
                    } else if (app.sourceDir.contains("/preload/app/")) {
                        return false;
                    } else {
                        return true;
                    }
                } else if ("samsung".equalsIgnoreCase(Build.BRAND)) {
                    if (app.packageName.contains("com.sec.")
                            || app.packageName.contains("com.samsung.")) {
                        return true;
                    } else if (app.sourceDir.contains("/data/app/")) {
                        return false;
                    } else {
                        return true;
                    }
                } else if ("xiaomi".equalsIgnoreCase(Build.BRAND)) {
                    if (app.packageName.contains("com.miui.")
                            || app.packageName.contains("com.xiaomi.")) {
                        return true;
                    } else if (app.packageName.equals("com.duokan.reader")) {
                        return true;
                    } else if (app.packageName.equals("com.android.email")) {
                        return true;
                    } else if (app.packageName.equals("com.android.midrive")) {
                        return true;
                    } else if (app.packageName.equals("com.mfashiongallery.emag")) {
                        return true;
                    } else if (app.sourceDir.contains("/data/app/")) {
                        // This one package counts as system even when installed under /data/app/.
                        if (app.packageName.equals("com.baidu.input_mi")) {
                            return true;
                        }
                        return false;

                    } else {
                        return true;
                    }
                } else {
                    // For any other brand, only the install location decides: a path under
                    // /data/app/ means a user app.
                    if (app.sourceDir.contains("/data/app/")) {
                        return false;
                    }
                    return true;
                }
            }
        } catch (Exception ex) {
            // Any exception returns false, so a package that cannot be inspected is treated as not
            // a system app.
            ex.printStackTrace();
            return false;
        }
    }
}
