package com.alibaba.android.dingtalkui.dark;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import taurus.ChatBackgroundSource;
import taurus.ConfigHelper;

/**
 * 深色模式/主题: the app-wide theme mode ("light", "dark", or "system" to follow the device),
 * and whether a uiMode is dark.
 */
public final class ThemeHelper {

    public static final String THEME_LIGHT = "light";
    public static final String THEME_DARK = "dark";
    public static final String THEME_SYSTEM = "system";

    private static volatile String sThemeMode = THEME_SYSTEM;

    private static volatile ChatBackgroundSource sChatBackgroundSource = new ChatBackgroundSource() {
    };

    private ThemeHelper() {
    }

    /**
     * @param mode "light", "dark" or "system"
     */
    public static void setTheme(String mode) {
        sThemeMode = mode == null ? THEME_SYSTEM : mode;
    }

    public static String getThemeMode() {
        return sThemeMode;
    }

    /**
     * 全局是否深色模式: fixed by a "light"/"dark" mode, else the device's night mode.
     */
    public static boolean isDarkMode() {
        String mode = sThemeMode;
        if (THEME_DARK.equals(mode)) {
            return true;
        }
        if (THEME_LIGHT.equals(mode)) {
            return false;
        }
        return isDarkUiMode(Resources.getSystem().getConfiguration().uiMode);
    }

    public static boolean isDarkTheme() {
        return isDarkMode();
    }

    public static boolean isInDarkMode() {
        return isDarkMode();
    }

    public static boolean isDarkUiMode(int uiMode) {
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Sets the night bits of the context's configuration to match the mode.
     */
    public static void applyThemeMode(Context context, String mode) {
        boolean dark;
        if (THEME_DARK.equals(mode)) {
            dark = true;
        } else if (THEME_LIGHT.equals(mode)) {
            dark = false;
        } else {
            dark = isDarkUiMode(Resources.getSystem().getConfiguration().uiMode);
        }
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | (dark ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * 新版主题 switch, read from the app config ("new_theme_enable", off when absent).
     */
    public static boolean isNewThemeEnabled() {
        return ConfigHelper.isConfigEnabled("app_config", "new_theme_enable");
    }

    public static void setChatBackgroundSource(ChatBackgroundSource source) {
        if (source != null) {
            sChatBackgroundSource = source;
        }
    }

    public static ChatBackgroundMode getChatBackgroundMode() {
        return sChatBackgroundSource.getBackgroundMode();
    }
}
