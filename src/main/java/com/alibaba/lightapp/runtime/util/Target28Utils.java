package com.alibaba.lightapp.runtime.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * Android 8.0 (API 26) refuses a fixed orientation for a translucent or floating activity ("Only
 * fullscreen opaque activities can request orientation"). On that release such an activity keeps
 * the unspecified orientation.
 */
public final class Target28Utils {

    private Target28Utils() {
    }

    /** Before super.onCreate: clears the manifest orientation of a translucent activity on API 26. */
    public static void checkOrientationOnCreate(Activity activity) {
        if (!isAffected(activity)) {
            return;
        }
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info != null) {
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        } catch (Exception e) {
            // the orientation stays as declared
        }
    }

    /** Whether the orientation may be set: false for a translucent activity on API 26. */
    public static boolean checkOrientationOnSetRequestedOrientation(Activity activity) {
        return !isAffected(activity);
    }

    private static boolean isAffected(Activity activity) {
        return activity != null && Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(activity);
    }

    private static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray ta = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return ta.getBoolean(0, false) || ta.getBoolean(1, false);
        } finally {
            ta.recycle();
        }
    }
}
