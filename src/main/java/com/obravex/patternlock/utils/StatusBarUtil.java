/*
 * Sets an activity's status bar to a colour darkened toward black by alpha.
 */
package com.obravex.patternlock.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of a screen.
 */
public class StatusBarUtil {

    /**
     * alpha 0 keeps the colour as given, 255 turns it black.
     */
    public static void setColor(Activity activity, int color, int alpha) {
        // setStatusBarColor exists only from API 21, so earlier versions and a null activity do
        // nothing.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent bar ignores the set colour, so that flag is cleared and the window is told
        // to draw the bar background itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, alpha));
    }

    private static int darken(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded. For example, 0x804020 with alpha
        // 128 scales by about 0.498, giving 64, 32 and 16.
        float keep = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * keep + 0.5);
        int green = (int) (Color.green(color) * keep + 0.5);
        int blue = (int) (Color.blue(color) * keep + 0.5);
        // Alpha is fixed at 255, so the input's own transparency is lost unless alpha was 0.
        return Color.argb(255, red, green, blue);
    }
}
