/*
 * Stores strings and booleans in a private SharedPreferences file named by the module. Writes use
 * apply(), so the put methods return true at once without waiting for the disk write. Each
 * key-based call checks its key first.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceStore implements PrefStore {
    private static final String TAG = SharedPreferenceStore.class.getSimpleName();
    private SharedPreferences preferences;

    /**
     * Set from the constructor arguments; none of the methods shown reads them.
     */
    private boolean enabled;
    private boolean debug;

    public SharedPreferenceStore(String module, boolean enabled, boolean debug) {
        this.preferences = TaurusManager.getApplication().getSharedPreferences(module, Context.MODE_PRIVATE);

        this.enabled = enabled;
        this.debug = debug;
    }

    @Override
    public boolean putString2(String key, String string) {
        this.checkKey(key);
        this.preferences.edit().putString(key, string).apply();
        return true;
    }

    @Override
    public String getString(String key, String defValue) {
        this.checkKey(key);
        return this.preferences.getString(key, defValue);
    }

    @Override
    public boolean putBoolean2(String key, boolean b) {
        this.checkKey(key);
        this.preferences.edit().putBoolean(key, b).apply();
        return true;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        this.checkKey(key);
        return this.preferences.getBoolean(key, defValue);
    }

    @Override
    public void remove2(String key) {
        this.checkKey(key);
        this.preferences.edit().remove(key).apply();
    }

    /**
     * Clears the whole file and, unlike the other calls, does no key check.
     */
    @Override
    public void clear3() {
        this.preferences.edit().clear().apply();
    }

    /**
     * Throws only in debug builds when the key is null or empty; in other builds such keys go
     * straight to SharedPreferences.
     */
    private void checkKey(String key) {
        if (TaurusManager.isDebug() && StringUtils4.isEmpty(key)) {
            throw new RuntimeException("SharedPreference's key is NULL!");
        }
    }
}
