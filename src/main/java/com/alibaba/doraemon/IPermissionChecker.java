package com.alibaba.doraemon;

import android.content.Context;

/**
 * Lets the host decide whether a runtime permission is granted before Doraemon reads guarded data.
 */
public interface IPermissionChecker {

    /** @return {@link android.content.pm.PackageManager#PERMISSION_GRANTED} or PERMISSION_DENIED */
    int checkSelfPermission(Context context, String permission);
}
