package taurus;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Auto landscape: whether pages may turn with the device into landscape. The settings switch and
 * the pad's first start set it both for the running process and in the stored setting, which is
 * read on first use after a restart.
 */
public class DeviceUtil3 {

    private static final String PREFS_NAME = "taurus_device_setting";
    private static final String KEY_AUTO_LANDSCAPE = "auto_landscape";

    private static volatile Boolean autoLandscape;

    private DeviceUtil3() {
    }

    /**
     * For the running process.
     */
    public static void setAutoLandscape(boolean enabled) {
        autoLandscape = enabled;
    }

    /**
     * Stored for later starts.
     */
    public static void setAutoLandscape(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_AUTO_LANDSCAPE, enabled).apply();
    }

    /**
     * The process value once set, else the stored one (off when never stored).
     */
    public static boolean isAutoLandscape(Context context) {
        Boolean value = autoLandscape;
        if (value == null) {
            value = prefs(context).getBoolean(KEY_AUTO_LANDSCAPE, false);
            autoLandscape = value;
        }
        return value;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
