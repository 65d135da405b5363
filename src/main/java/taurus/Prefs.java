/*
 * Wraps one SharedPreferences file named "support.stat", opened from the context in
 * StatState.config, behind static getters and setters. Every method fetches the preferences anew
 * and copes with their absence: with no config or context, writes do nothing and reads return the
 * caller's default or false. Exceptions are logged and swallowed the same way, so callers never
 * see a failure from this class. Each write commits synchronously before returning.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class Prefs {

    public static SharedPreferences getPrefs() {
        if (StatState.config == null || StatState.config.getContext() == null) {
            return null;
        }

        // MODE_MULTI_PROCESS asks the platform to reload the file when another process of the app
        // has changed it.
        return StatState.config.getContext().getSharedPreferences("support.stat", Context.MODE_MULTI_PROCESS);
    }

    public static void putLong(String key, long value) {
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                Editor editor = prefs.edit();
                editor.putLong(key, value);
                // commit blocks until the value is written, unlike apply.
                editor.commit();
            }
        }
        catch (Exception e) {
            StatLogger.logErrorWithException(e.getMessage(), e);
        }
    }

    public static void putString(String key, String value) {
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                Editor editor = prefs.edit();
                editor.putString(key, value);
                editor.commit();
            }
        }
        catch (Exception e) {
            StatLogger.logErrorWithException(e.getMessage(), e);
        }

    }

    public static void putBoolean(String key, boolean value) {
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                Editor editor = prefs.edit();
                editor.putBoolean(key, value);
                editor.commit();
            }
        }
        catch (Exception e) {
            StatLogger.logErrorWithException(e.getMessage(), e);
        }

    }

    /**
     * All entries go into one editor and are written by a single commit.
     */
    public static void putAll(Map<String, Object> settings) {
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null && settings != null) {
                Editor editor = prefs.edit();

                Iterator<Entry<String, Object>> iterator = settings.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, Object> entry = iterator.next();
                    Object value = entry.getValue();

                    // Values of any other type, including null, match no branch and are skipped
                    // silently; a Double, for instance, is not stored.
                    if (value instanceof Long) {
                        editor.putLong(entry.getKey(), (Long) value);
                    }
                    else if (value instanceof Integer) {
                        editor.putInt(entry.getKey(), (Integer) value);
                    }
                    else if (value instanceof String) {
                        editor.putString(entry.getKey(), (String) value);
                    }
                    else if (value instanceof Boolean) {
                        editor.putBoolean(entry.getKey(), (Boolean) value);
                    }
                    else if (value instanceof Float) {
                        editor.putFloat(entry.getKey(), (Float) value);
                    }
                }
                editor.commit();
            }
        }
        catch (Exception e) {
            StatLogger.logErrorWithException(e.getMessage(), e);
        }
    }

    public static boolean contains(String key) {
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                // false also comes back when preferences are unavailable, the same as for a
                // missing key.
                return prefs.contains(key);
            }
        }
        catch (Exception e) {
            StatLogger.logErrorWithException(e.getMessage(), e);
        }
        return false;
    }

    public static long getLong(String key, long defValue) {
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                // A key stored with another type makes getLong throw ClassCastException, which the
                // catch turns into defValue.
                return prefs.getLong(key, defValue);
            }
        }
        catch (Exception e) {
            StatLogger.logErrorWithException(e.getMessage(), e);
        }
        return defValue;
    }

    public static String getString(String key, String defValue) {
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                // With a null default, as StatDeviceInfo.getGuid passes, a missing key returns
                // null.
                return prefs.getString(key, defValue);
            }
        }
        catch (Exception e) {
            StatLogger.logErrorWithException(e.getMessage(), e);
        }
        return defValue;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                return prefs.getBoolean(key, defValue);
            }
        }
        catch (Exception e) {
            StatLogger.logErrorWithException(e.getMessage(), e);
        }
        return defValue;
    }
}
