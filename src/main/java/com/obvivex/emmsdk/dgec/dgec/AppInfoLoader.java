/*
 * Fills an AppUsageInfo from a PackageInfo with names, versions, install and update times, and a
 * size. On Android releases above N, the size is the length of the APK file at sourceDir. On N and
 * below, it calls PackageManager's getPackageSizeInfo through reflection. It then blocks until
 * StatsObserver's callback stores the summed size and clears the flag in sizeLock. One appInfo
 * object is refilled and returned by every call, so an earlier result changes on the next call.
 */
package com.obvivex.emmsdk.dgec.dgec;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;

import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.protocol.request.AppUsageInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppInfoLoader {
    private static final String TAG = "dgec";

    /**
     * The array is both the monitor and the flag: element 0 stays true while a size callback is
     * still pending.
     */
    private Boolean[] sizeLock = new Boolean[]{true};
    private AppUsageInfo appInfo = new AppUsageInfo();

    public AppInfoLoader() {

    }

    public AppUsageInfo getAppInfo(Context context, PackageInfo packageInfo) {
        if (packageInfo == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        appInfo.pkgName = packageInfo.packageName;
        appInfo.appName = AppUtil.getAppName(pm, packageInfo);
        appInfo.versionName = packageInfo.versionName;
        appInfo.versionCode = packageInfo.versionCode;
        appInfo.firstInstallTime = packageInfo.firstInstallTime;
        appInfo.lastUpdateTime = packageInfo.lastUpdateTime;
        int uid = packageInfo.applicationInfo.uid;
        List<String> permissions = new ArrayList<String>();
        try {
            if (packageInfo.requestedPermissions != null)
                Collections.addAll(permissions, packageInfo.requestedPermissions);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }

        // SDK_INT above N means API 25 and up; API 24 and below take the reflection path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
            String sourceDir = packageInfo.applicationInfo.sourceDir;
            File file = new File(sourceDir);
            // File.length gives 0 when the file does not exist, so a missing sourceDir yields a
            // size of 0.
            long length = file.length();
            appInfo.size = length;
        } else {
            Method getPackageSizeInfo = null;
            try {
                getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo",
                        String.class, IPackageStatsObserver.class);
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
            }
            if (getPackageSizeInfo != null) {
                try {
                    synchronized (sizeLock) {
                        // The flag is set before the invoke, so a callback arriving before the
                        // wait clears it and the loop below falls through instead of waiting for a
                        // notify that already happened.
                        sizeLock[0] = true;
                    }
                    getPackageSizeInfo.invoke(pm, appInfo.pkgName, new StatsObserver(appInfo));
                    // wait call back end
                    synchronized (sizeLock) {
                        // The flag is rechecked after every wake-up. An interrupt is only logged,
                        // and waiting continues until the callback clears the flag.
                        while (sizeLock[0]) {
                            try {
                                sizeLock.wait();
                            } catch (InterruptedException e) {
                                NsLog.e(TAG, "exception:" + e);
                            }
                        }
                    }
                } catch (Exception e) {
                    NsLog.e(TAG, "exception:" + e);
                }
            }
        }
        return appInfo;
    }

    /**
     * Only used on API level 24 and below
     */
    class StatsObserver extends IPackageStatsObserver.Stub{

        private AppUsageInfo usage;

        public StatsObserver(AppUsageInfo usage){
            this.usage = usage;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            try {
                // For example, cache 1000, code 5000 and data 2000 bytes give a size of 8000.
                long size = pStats.cacheSize + pStats.codeSize + pStats.dataSize;
                usage.size = size;
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
            }
            // Runs even when reading the stats failed, so the thread waiting in getAppInfo always
            // resumes once the callback arrives.
            synchronized (sizeLock) {
                sizeLock[0] = false;
                sizeLock.notify();
            }
        }
    }
}
