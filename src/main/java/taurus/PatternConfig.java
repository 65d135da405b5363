package taurus;

import android.util.Log;

/**
 * The gesture lock's log switch: init turns its debug log on, and log writes only after that.
 */
public class PatternConfig {

    private static volatile boolean logEnabled = false;

    public static void init() {
        logEnabled = true;
    }

    public static String getTag(Class<?> clazz) {
        return "PatternLock." + clazz.getSimpleName();
    }

    public static void log(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, msg);
        }
    }
}
