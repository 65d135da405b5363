package sandbox.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import taurus.TaurusManager;

/**
 * The sandbox SDK's key-value store, kept in the app's private preferences. init hands it the
 * context to use; before that it uses the running application.
 */
public final class ConfigStore {

    private static final ConfigStore INSTANCE = new ConfigStore();

    private volatile Context context;

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private SharedPreferences prefs() {
        Context c = context != null ? context : TaurusManager.getApplication();
        return c.getSharedPreferences("sandbox_config_store", Context.MODE_PRIVATE);
    }

    /** The value under key; null when none is stored. */
    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public String get(String key) {
        return getString(key);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    /** The flag under key; false when none is stored. */
    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
