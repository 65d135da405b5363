package taurus;

/**
 * The application's settings under the name some callers use: the same store as
 * {@link PreferenceStore}, so a value written through one is read through the other.
 */
public class PreferenceUtil {

    public static boolean getBoolean(String key) {
        return PreferenceStore.getBoolean(key);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceStore.getBoolean(key, defaultValue);
    }

    public static boolean getBooleanOr(String key, boolean defaultValue) {
        return PreferenceStore.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        PreferenceStore.putBoolean(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        PreferenceStore.putBoolean(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return PreferenceStore.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        PreferenceStore.putInt(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return PreferenceStore.getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        PreferenceStore.putLong(key, value);
    }
}
