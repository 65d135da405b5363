// Stand-in for the mini-app engine's (Ariver) process helper. The host sets its application
// context; without one, the current application is looked up from the framework.
package com.alibaba.ariver.kernel.common.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

public class ProcessUtils {
    private static volatile Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        if (sContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    sContext = (Context) app;
                }
            } catch (Throwable t) {
                RVLogger.e("ProcessUtils", "no current application", t);
            }
        }
        return sContext;
    }

    private static String processName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        Context context = getContext();
        return context == null ? null : context.getApplicationInfo().processName;
    }

    public static boolean isMainProcess() {
        Context context = getContext();
        String name = processName();
        return context != null && (name == null || name.equals(context.getPackageName()));
    }

    /** A mini-app ("lite") process: the package name followed by ":lite" and a number. */
    public static boolean isTinyProcess() {
        String name = processName();
        return name != null && name.contains(":lite");
    }
}
