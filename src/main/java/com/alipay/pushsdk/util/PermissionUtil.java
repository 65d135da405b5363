package com.alipay.pushsdk.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    /**
     * 检测否有权限
     * @param context
     * @param permission
     * @return true 有权限  false 无权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // ContextCompat returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so any result
        // other than -1 counts as granted.
        return ContextCompat.checkSelfPermission(context, permission) != -1;
    }

}
