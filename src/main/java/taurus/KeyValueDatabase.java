package taurus;

import android.content.SharedPreferences;

/**
 * String keys and values of one named store, as KeyValueDbHelper opens it.
 */
public class KeyValueDatabase {

    private final SharedPreferences preferences;

    KeyValueDatabase(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
