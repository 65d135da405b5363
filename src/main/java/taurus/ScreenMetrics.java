/*
 * Static helpers that read the default display's size through the window service. Each helper
 * fills a new DisplayMetrics and returns one dimension.
 */
package taurus;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenMetrics {
    /**
     * 返回屏幕宽度
     *
     * @param paramContext 上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context paramContext) {
        WindowManager windowManager = (WindowManager) paramContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The values are in pixels and follow the current rotation, so width and height swap when
        // the device turns.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 返回屏幕高度
     *
     * @param paramContext 上下文
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context paramContext) {
        // Same lookup as getScreenWidth, but returns heightPixels.
        WindowManager displayMetrics = (WindowManager) paramContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetric = new DisplayMetrics();
        displayMetrics.getDefaultDisplay().getMetrics(displayMetric);
        return displayMetric.heightPixels;
    }
}
