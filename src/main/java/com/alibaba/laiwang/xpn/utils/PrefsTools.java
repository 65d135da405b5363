/*
 * Every getter and setter goes straight to one SharedPreferences. Writes use apply, so the
 * in-memory value changes at once and the disk write follows asynchronously.
 */
package com.alibaba.laiwang.xpn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import taurus.AppContext2;

/**
 * The push channels' preferences: registration ids, times, keys and switches, kept in the
 * application's default SharedPreferences, where the app reads the push token back
 * ("xpn_key_regid" in AccountManager, NotificationSignService, NotificationConfigService).
 */
public class PrefsTools {
    private static volatile PrefsTools sInstance;

    private final SharedPreferences mPrefs;

    /**
     * Because the constructor is public, it can build further instances; they read and write the
     * same default preferences.
     */
    public PrefsTools(Context context) {
        // The application context is kept rather than the caller's, so the instance does not keep
        // an activity alive.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static PrefsTools getInstance() {
        if (sInstance == null) {
            synchronized (PrefsTools.class) {
                if (sInstance == null) {
                    // The channel's context is used when it is set, otherwise the application from
                    // AppContext2. After the first call the instance is fixed and neither is read
                    // again.
                    Context context = BasePushChannel.mContext != null
                            ? BasePushChannel.mContext : AppContext2.getInstance().getApplication();
                    sInstance = new PrefsTools(context);
                }
            }
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
