package taurus;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * The screen brightness of one page's window, on the 0-255 scale; -1 means the window follows the
 * system brightness. A page raises it (a QR code to be scanned) and puts back what it read.
 */
public final class BrightnessUtils {

    private BrightnessUtils() {
    }

    /** The window's brightness (0-255), or -1 when it follows the system. */
    public static int getBrightness(Activity activity) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return -1;
        }
        float value = window.getAttributes().screenBrightness;
        return value < 0 ? -1 : Math.round(value * 255);
    }

    /** Sets the window's brightness (0-255); a negative value lets it follow the system again. */
    public static void setBrightness(Activity activity, int brightness) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = brightness < 0
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.min(brightness, 255) / 255f;
        window.setAttributes(params);
    }
}
