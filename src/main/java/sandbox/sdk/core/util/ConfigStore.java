package sandbox.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import taurus.TaurusManager;

/**
 * The sandbox SDK's key-value store, kept in the app's private preferences.
 */
public final class ConfigStore {

    private static final ConfigStore INSTANCE = new ConfigStore();

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return TaurusManager.getApplication().getSharedPreferences("sandbox_config_store", Context.MODE_PRIVATE);
    }

    /** The value under key; null when none is stored. */
    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
