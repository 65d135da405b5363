package com.obvivex.emmsdk.support;

import com.obvivex.emmsdk.consts.NsLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Android 9 shows a warning dialog when an app reaches non-SDK interfaces, which the SDK does for
 * vendor policy calls. apply marks the warning as already shown for this process.
 */
public final class PieCompat {

    private PieCompat() {
    }

    public static void apply() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field warningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            warningShown.setAccessible(true);
            warningShown.setBoolean(activityThread, true);
        } catch (Throwable e) {
            NsLog.d("PieCompat", "apply failed: " + e);
        }
    }
}
