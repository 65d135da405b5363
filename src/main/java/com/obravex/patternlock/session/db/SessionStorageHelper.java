/*
 * Stores pattern-lock settings as strings in a key-value database under fixed keys: the password,
 * the failed-attempt count and the fingerprint, line-display and verify flags. Counts and booleans
 * are written as strings and parsed on read, falling back to defaults when a key is absent. When
 * the database is first created, onCreate copies the password and error count from
 * LegacyLockStorage and then clears that storage.
 */
package com.obravex.patternlock.session.db;

import android.content.Context;

import taurus.KeyValueDatabase;
import taurus.KeyValueDbHelper;
import taurus.LegacyLockStorage;

public class SessionStorageHelper extends KeyValueDbHelper {

    private static final String DB_NAME = "patternlock";

    private static final int DB_VERSION = 1;

    private static final String STORAGE_KEY_LOCK_PASSWORD = "storage_key_lock_password";
    private static final String STORAGE_KEY_ERROR_NUM = "storage_key_error_num";
    private static final String STORAGE_KEY_USE_FINGERPRINT = "storage_key_use_fingerprint";
    private static final String STORAGE_KEY_SHOW_LINE = "storage_key_show_line";
    private static final String STORAGE_KEY_VERIFY_ENABLED = "storage_key_verify_enabled";

    public SessionStorageHelper(Context context) {
        super(context, DB_NAME, DB_VERSION, defaultOptions);
    }

    @Override
    public void onCreate(KeyValueDatabase database) {
        // Move data found in the old storage into this db.
        LegacyLockStorage oldStroage = new LegacyLockStorage(context);
        // Migration runs only when the legacy storage holds data, and clearing it afterwards stops
        // the same data from being imported twice.
        if (oldStroage.hasData()) {
            saveErrorCount(oldStroage.getErrorCount());
            savePassword(oldStroage.getPassword());
            oldStroage.clear();
        }
    }
    @Override
    public void onUpgrade(KeyValueDatabase database, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(KeyValueDatabase database, int oldVersion, int newVersion) {

    }

    /**
     * Removes only the password and error count; the fingerprint, line and verify flags are kept.
     */
    public void clearLockData() {
        KeyValueDatabase database = getDatabase();
        database.remove(STORAGE_KEY_LOCK_PASSWORD);
        database.remove(STORAGE_KEY_ERROR_NUM);
    }

    // -------------------->>>>>pwd

    public void savePassword(String password) {
        getDatabase().put(STORAGE_KEY_LOCK_PASSWORD, password);
    }

    public String loadPassword() {
        // Returns an empty string when no password has been stored.
        return getDatabase().get(STORAGE_KEY_LOCK_PASSWORD, "");
    }

    // -------------------->>>>>error count

    public void saveErrorCount(int count) {
        getDatabase().put(STORAGE_KEY_ERROR_NUM, String.valueOf(count));
    }

    public int loadErrorCount() {
        // A missing key reads as "0", and an unparsable stored value also yields 0.
        String errorCount = getDatabase().get(STORAGE_KEY_ERROR_NUM, "0");
        try {
            return Integer.parseInt(errorCount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // -------------------->>>>>use fingerprint

    public void saveUseFingerprint(boolean useFingerprint) {
        getDatabase().put(STORAGE_KEY_USE_FINGERPRINT, String.valueOf(useFingerprint));
    }

    public boolean isUseFingerprint() {
        // Boolean.valueOf is true only for "true" in any case, so any other stored text reads as
        // false.
        return Boolean.valueOf(getDatabase().get(STORAGE_KEY_USE_FINGERPRINT, "false"));
    }

    public boolean isShowLine() {
        // Defaults to true when nothing is stored, unlike the other flags.
        return Boolean.valueOf(getDatabase().get(STORAGE_KEY_SHOW_LINE, "true"));
    }

    public void saveVerifyEnabled(boolean enabled) {
        getDatabase().put(STORAGE_KEY_VERIFY_ENABLED, String.valueOf(enabled));
    }

    public boolean isVerifyEnabled() {
        return Boolean.valueOf(getDatabase().get(STORAGE_KEY_VERIFY_ENABLED, "false"));
    }
}
