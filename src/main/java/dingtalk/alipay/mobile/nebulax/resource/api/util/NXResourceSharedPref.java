package dingtalk.alipay.mobile.nebulax.resource.api.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the mini-app resource module (such as "pluginCacheTime"), kept in the app's
 * shared preferences. getLong and readLong read a long and putLong writes one.
 */
public class NXResourceSharedPref {

    private static final String PREF_NAME = "nebulax_resource";

    private static SharedPreferences prefs() {
        return NXResourceUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The long stored under key, or defaultValue when none is stored. */
    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static long readLong(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    /** Stores value under key. */
    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
