package com.alibaba.android.dingtalkbase.floatwindow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import taurus.AppContext2;

/**
 * Window types and the permission check of the app's floating windows (shown over other apps).
 */
public class FloatWindowUtil {

    private FloatWindowUtil() {
    }

    /** The window type for a window shown over other apps on this system version. */
    @SuppressWarnings("deprecation")
    public static int getOverlayWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    /** The window type of a floating window. */
    public static int getWindowType() {
        return getOverlayWindowType();
    }

    /** Same as getWindowType. */
    public static int getFloatViewWindowType() {
        return getWindowType();
    }

    /** Whether the user has not allowed the app to draw over other apps. */
    public static boolean isPermissionDenied() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Context context = AppContext2.getInstance().getApplication();
        return context == null || !Settings.canDrawOverlays(context);
    }
}
