package taurus;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;

/**
 * Keeps the application's resources in step with the chosen theme mode. ThemeChangeNotifier
 * calls refresh() when the dark theme change is broadcast.
 */
public class ThemeManager2 {

    private ThemeManager2() {
    }

    /**
     * Applies the current theme mode ("light", "dark" or following the system) to the
     * application's configuration.
     */
    public static void refresh() {
        ThemeHelper.applyThemeMode(ResourceUtils.getApplicationContext(), ThemeHelper.getThemeMode());
    }
}
