/*
 * Static get and put pairs wrap SharedPreferences. The Context forms and the forms without a
 * Context both open the app's default preferences file, so a key written through one is read
 * through the other. User strings and byte arrays go to named private files instead. The put, set,
 * get and getStringOrDefault aliases only delegate to the typed methods, and each read passes the
 * value returned when the key is absent.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Key-value settings in the application's default shared preferences. The forms without a Context
 * use the application context of {@link ResourceUtils}. Values written with put are applied
 * asynchronously and can be read back at once.
 */
public class PreferenceStore {

    /** User-scoped values live in a file of their own, apart from the application's settings. */
    private static final String USER_PREFS = "taurus_user_prefs";
    /**
     * MD5 values share the default file under this prefix, so the name "logo" is kept under
     * "stored_md5_logo", apart from any setting called plain "logo".
     */
    private static final String MD5_PREFIX = "stored_md5_";

    /**
     * The instance holds no state, since every method is static; getInstance only serves callers
     * that want an object.
     */
    private static final PreferenceStore INSTANCE = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    /**
     * The default file is chosen by the context's package, so any context of the app gives the
     * same file.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Uses whatever context ResourceUtils holds at the time of the call; no context is kept here.
     */
    private static SharedPreferences prefs() {
        return prefs(ResourceUtils.getContext());
    }

    // ---- with a Context

    public static SharedPreferences getSharedPreferences(Context context) {
        return prefs(context);
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() returns before the disk write, and no write failure is reported back to the
        // caller.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key that was stored with another type, such as a String, throws ClassCastException
     * instead of returning the default.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return prefs(context).getFloat(key, defaultValue);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    /**
     * Passing a null value removes the key, so hasKey then returns false.
     */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The overloads are picked by argument type: put(context, key, 5) stores an int and
     * put(context, key, 5L) stores a long, and each must be read back with getInt or getLong to
     * match.
     */
    public static int get(Context context, String key, int defaultValue) {
        return getInt(context, key, defaultValue);
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void put(Context context, String key, long value) {
        putLong(context, key, value);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    /**
     * True for a key of any type, whatever its stored value.
     */
    public static boolean hasKey(Context context, String key) {
        return prefs(context).contains(key);
    }

    /** Length of the text stored under the key, 0 when there is none. */
    public static long getStoredSize(Context context, String key) {
        // Counts chars, not bytes: a stored "abc" gives 3. A key holding a non-String value throws
        // ClassCastException.
        String value = prefs(context).getString(key, null);
        return value == null ? 0L : value.length();
    }

    public static String getStoredMd5(Context context, String name, String defaultValue) {
        // The key is built as in setStoredMd5, so a name written there is read back here; the
        // default comes back when nothing was stored.
        return prefs(context).getString(MD5_PREFIX + name, defaultValue);
    }

    public static void setStoredMd5(Context context, String name, String md5) {
        prefs(context).edit().putString(MD5_PREFIX + name, md5).apply();
    }

    // ---- application context

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as 0.
     */
    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float defaultValue) {
        return prefs().getFloat(key, defaultValue);
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, long value) {
        putLong(key, value);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static void remove(String key) {
        // Removes the key only from the default file, not from the user file or a named bytes
        // file.
        prefs().edit().remove(key).apply();
    }

    public static String getUserString(String key, String defaultValue) {
        // Reads from the USER_PREFS file, so the same key here and in the default file holds two
        // independent values.
        return ResourceUtils.getContext().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }

    public static void putUserString(String key, String value) {
        ResourceUtils.getContext().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    /** Stores bytes (Base64) under key in the preference file name; null removes the key. */
    public static void putBytes(String name, String key, byte[] value) {
        // Each call opens the named file, private to the app, so any preference file name can hold
        // byte values.
        SharedPreferences.Editor editor = ResourceUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            // NO_WRAP keeps the text on one line with no trailing newline; the bytes 1, 2, 3 are
            // stored as "AQID". getBytes decodes with the same flag.
            editor.putString(key, android.util.Base64.encodeToString(value, android.util.Base64.NO_WRAP));
        }
        editor.apply();
    }

    /** The bytes stored under key in the preference file name; null when none. */
    public static byte[] getBytes(String name, String key) {
        String value = ResourceUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
        // Base64.decode throws IllegalArgumentException on text that is not valid Base64, such as
        // a value written to the key by putString.
        return value == null ? null : android.util.Base64.decode(value, android.util.Base64.NO_WRAP);
    }
}
