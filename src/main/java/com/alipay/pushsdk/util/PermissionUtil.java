package com.alipay.pushsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    /**
     * 检测否有权限
     * @param context
     * @param permission
     * @return true 有权限  false 无权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // ContextCompat returns PERMISSION_GRANTED or PERMISSION_DENIED, so any result other than
        // PERMISSION_DENIED counts as granted.
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_DENIED;
    }

}
