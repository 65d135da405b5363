// Stand-in for the mini-app engine's (Ariver) kernel facts about the host app.
package com.alibaba.ariver.kernel.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class RVKernelUtils {
    /** Whether the host app is a debuggable build. */
    public static boolean isDebug() {
        Context context = ProcessUtils.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The host app's version name. */
    public static String getClientVersion() {
        Context context = ProcessUtils.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            RVLogger.e("RVKernelUtils", "getClientVersion error", e);
            return null;
        }
    }
}
