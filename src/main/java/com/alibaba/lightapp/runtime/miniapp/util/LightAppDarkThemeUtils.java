package com.alibaba.lightapp.runtime.miniapp.util;

import android.app.Activity;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;

/**
 * Mini-app pages follow the theme mode the app has chosen ("light", "dark" or "system"), not only
 * the device's night mode: the page's configuration gets the night bits of that mode.
 */
public final class LightAppDarkThemeUtils {

    private LightAppDarkThemeUtils() {
    }

    public static void fixTheme(Activity activity) {
        if (activity != null) {
            ThemeHelper.applyThemeMode(activity, ThemeHelper.getThemeMode());
        }
    }
}
