package com.obvivex.emmsdk.base.util;

import android.content.pm.ApplicationInfo;

import com.obvivex.emmsdk.dgeb.EmmSdk;

/**
 * Build facts of the host application.
 */
public class BuildConfigUtil {

    /**
     * True when the host application is a debuggable build. Before the SDK has its context, the
     * build counts as a release build.
     */
    public static boolean isDebugBuild() {
        if (EmmSdk.appContext == null) {
            return false;
        }
        ApplicationInfo info = EmmSdk.appContext.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
