package taurus;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The gesture lock's earlier storage, a plain preferences file; SessionStorageHelper moves its
 * password and error count over once and then clears it.
 */
public class LegacyLockStorage {

    private static final String PREFS_NAME = "patternlock_session";
    private static final String KEY_PASSWORD = "lock_password";
    private static final String KEY_ERROR_COUNT = "error_count";

    private final SharedPreferences preferences;

    public LegacyLockStorage(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean hasData() {
        return preferences.contains(KEY_PASSWORD) || preferences.contains(KEY_ERROR_COUNT);
    }

    public String getPassword() {
        return preferences.getString(KEY_PASSWORD, "");
    }

    public int getErrorCount() {
        return preferences.getInt(KEY_ERROR_COUNT, 0);
    }

    public void clear() {
        preferences.edit().clear().commit();
    }
}
