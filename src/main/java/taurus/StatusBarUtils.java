package taurus;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * The status bar of a screen: its colour, and whether it is light (dark icons) or dark (light
 * icons), through StatusBarUtil2's vendor-aware switches.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** light true gives dark icons for a light bar, false light icons for a dark one. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (light) {
            StatusBarUtil2.setDarkStatusBar(activity);
        } else {
            StatusBarUtil2.setLightStatusBar(activity);
        }
    }

    /** Below API 21 the bar keeps its colour. */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
