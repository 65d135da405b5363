/*
 * Keeps string and long values in private preference files of the application context. Writes use
 * apply(), so a later read in this process sees the new value at once while the disk write may
 * still be pending.
 */
package cn.norvavio.moffice.plugin.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared-preferences access of the plugin. The forms without a file name use the plugin's own
 * file; the stored md5 of a dex archive lives in it under "md5_" plus the archive name.
 */
public final class PreferenceStore {
    /**
     * The file the overloads without a name use, and so the one that holds the stored md5 values.
     */
    private static final String DEFAULT_NAME = "wps_lite_plugin_preference";

    private PreferenceStore() {
    }

    /**
     * Goes through the application context, so every caller reaches the same file whatever context
     * it passes; a null context throws.
     */
    private static SharedPreferences prefs(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return prefs(context, name).getString(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getString(context, DEFAULT_NAME, key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        putString(context, DEFAULT_NAME, key, value);
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        return prefs(context, name).getLong(key, defValue);
    }

    public static void putLong(Context context, String name, String key, long value) {
        prefs(context, name).edit().putLong(key, value).apply();
    }

    /**
     * Example: for archive "writer.zip" the key is "md5_writer.zip" in the default file; defValue
     * comes back when nothing was stored.
     */
    public static String getStoredMd5(Context context, String archiveName, String defValue) {
        return getString(context, "md5_" + archiveName, defValue);
    }

    public static void setStoredMd5(Context context, String archiveName, String md5) {
        putString(context, "md5_" + archiveName, md5);
    }
}
