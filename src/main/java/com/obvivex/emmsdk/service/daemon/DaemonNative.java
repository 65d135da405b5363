/*
 * Provides two process checks. isValidCaller compares the Binder calling uid with this process's
 * uid. getCurProcessName finds this process's pid in the running-process list and returns its
 * name, or null if no activity manager is available, the list is empty, or the pid is absent.
 */
package com.obvivex.emmsdk.service.daemon;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;
import android.os.Process;

import java.util.List;

public class DaemonNative {
    private static final String TAG = "DaemonNative";

    public static boolean isValidCaller(Context context) {
        // Outside an incoming Binder call, getCallingUid returns this process's own uid, so the
        // check is also true then.
        return Binder.getCallingUid() == Process.myUid();
    }

    public static String getCurProcessName(Context context) {
        int pid = Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        } else {
            List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
            if (appProcessList != null && !appProcessList.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo info : appProcessList) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
            return null;
        }
    }
}
