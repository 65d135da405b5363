/*
 * Reads string resources through the application from TaurusManager and converts them to booleans
 * and numbers, falling back to the given default.
 */
package taurus;

import android.text.TextUtils;

public class SettingUtil {

    public static boolean getBoolean(int resId, boolean defaultValue) {
        String value = TaurusManager.getApplication().getString(resId);
        // Matching ignores case, so "TRUE" gives true, while any other text such as "yes" or "1"
        // gives the default.
        if (String.valueOf(Boolean.TRUE).equalsIgnoreCase(value)) return true;
        if (String.valueOf(Boolean.FALSE).equalsIgnoreCase(value)) return false;
        return defaultValue;
    }

    public static String getString(int resId) {
        return TaurusManager.getApplication().getString(resId);
    }

    public static String getString2(int resId) {
        return getString(resId);
    }

    public static int getInt(int resId, int defaultValue) {
        String value = TaurusManager.getApplication().getString(resId);
        // The resource lookup sits outside the try, so only empty or unparsable values fall back;
        // "12a", or a value beyond the int range, yields defaultValue.
        try {
            if (TextUtils.isEmpty(value)) return defaultValue;
            return Integer.parseInt(value);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static long getLong(int resId, long defaultValue) {
        String value = TaurusManager.getApplication().getString(resId);
        try {
            if (TextUtils.isEmpty(value)) return defaultValue;
            return Long.parseLong(value);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

}
