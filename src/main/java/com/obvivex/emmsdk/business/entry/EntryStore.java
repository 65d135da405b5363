package com.obvivex.emmsdk.business.entry;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The enterprise entries kept on the device (one preference file, keyed by entry name); a device
 * reset clears them.
 */
public class EntryStore {

    private static final String PREF_NAME = "enterprise_entries";

    private static volatile EntryStore instance;

    private final SharedPreferences preferences;

    private EntryStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static EntryStore getInstance(Context context) {
        if (instance == null) {
            synchronized (EntryStore.class) {
                if (instance == null) {
                    instance = new EntryStore(context);
                }
            }
        }
        return instance;
    }

    /** Removes every stored entry. */
    public void clearEntries() {
        preferences.edit().clear().commit();
    }
}
