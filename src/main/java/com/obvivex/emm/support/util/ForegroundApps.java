/*
 * Finds the package in the foreground by one of three methods chosen by API level, and returns it
 * as a two-element array, or null when nothing is found. From Lollipop on it asks SystemAppsUtils
 * for the most recently used package. On API 20 it scans the running processes using a hidden
 * field, and below that it reads the top task. When an array is returned, the first element is the
 * package; the second repeats it, except on the oldest path, where it is the top activity's class
 * name.
 */
package com.obvivex.emm.support.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 获取当前在前台的应用
 */
public class ForegroundApps {
    private static final String TAG = "dged";

    /**
     * 获取当前前台应用
     *
     * @return 包名数组，获取不到时为 null
     */
    public static String[] getForegroundPackages(Context context) {
        String[] pkgList = null;
        String pkg = null;
        String activityCls = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                pkg = SystemAppsUtils.getTopRunningApp(context);
                // An empty or null result from getTopRunningApp leaves the return value null.
                if (!TextUtils.isEmpty(pkg)) {
                    pkgList = new String[]{pkg, pkg};
                }
            } catch (Exception e) {
                Log.d(TAG, "something unhappy happen in getForegroundProcessAfterLollipop:" + e);
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // get top process
            Field field = null;
            // This branch runs only on API 20, the single level above KitKat and below Lollipop.
            // processState is read by reflection, and if the field is missing, no process can
            // match.
            try {
                field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (Exception e) {
                Log.d(TAG, "something unhappy happen in getCurrentInfoAfterKitkat:" + e);
            }
            List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningAppProcesses();

            ActivityManager.RunningAppProcessInfo foregroundInfo = null;
            for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                // A process qualifies only if it is in the foreground, has reason code 0, and its
                // processState equals 2; the first such process wins.
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appProcess.importanceReasonCode != 0) {
                    continue;
                }
                Integer procNum = null;
                try {
                    procNum = field != null ? field.getInt(appProcess) : null;
                } catch (Exception e) {
                    Log.d(TAG, "something unhappy happen in getCurrentInfoAfterKitkat:" + e);
                }
                if (procNum != null && procNum == 2) {
                    foregroundInfo = appProcess;
                    break;
                }
            }

            if (foregroundInfo == null) {
                return pkgList;
            }
            try {
                // The process's first package is used. An empty pkgList throws, the exception is
                // logged, and null is returned.
                pkg = foregroundInfo.pkgList[0];
                pkgList = new String[]{pkg, pkg};
            } catch (Exception e) {
                Log.d(TAG, "something unhappy happen in getCurrentInfoAfterKitkat:" + e);
            }
        } else {
            // getRunningTasks(1) returns only the top task, and its top activity supplies both the
            // package and the class name.
            List<ActivityManager.RunningTaskInfo> taskInfo = ((ActivityManager) context.
                    getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            try {
                pkg = componentInfo.getPackageName();
                activityCls = componentInfo.getClassName();
                pkgList = new String[]{pkg, activityCls};
            } catch (Exception e) {
                Log.d(TAG, "something unhappy happen in getForegroundProcessBeforeKitkat:" + e);
            }

        }

        return pkgList;
    }
}
