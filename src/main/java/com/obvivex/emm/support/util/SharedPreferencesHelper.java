/*
 * Process-wide singleton that stores booleans and strings in a multi-process SharedPreferences
 * file and mirrors every write to SharedPreferenceDbManager. Reads try the preferences first and
 * fall back to the database when the stored value is empty or equals the default. init must run
 * before getInstance, which otherwise throws IllegalStateException.
 */
package com.obvivex.emm.support.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvivex.emm.support.log.LogCategory;
import com.obvivex.emm.support.log.NQLog;

/**
 * sp
 */

public class SharedPreferencesHelper {

    private static final String TAG = "dgee";
    private static SharedPreferencesHelper instance = null;

    private static final Object LOCK = new Object();

    private static Context appContext;

    private SharedPreferences sharedPreferences;

    private SharedPreferencesHelper(Context context) {
        // The file name is the package name plus "_mPreferences". The application context is kept
        // statically for the database manager calls.
        sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_mPreferences", Context.MODE_MULTI_PROCESS);
        appContext = context.getApplicationContext();
    }

    public static synchronized SharedPreferencesHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException(TAG + " is not initialized,call init first.");
        }
        return instance;
    }

    public synchronized void setBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
        SharedPreferenceDbManager.getInstance(appContext).save(key, value);
    }

    /**
     * Later calls do nothing, so the context given on the first call is the one used.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SharedPreferencesHelper(context);
                }
            }
        }
    }

    public synchronized void setString(String key, String value) {
        // A null value is ignored, so any existing value stays in both stores.
        if (value == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
        SharedPreferenceDbManager.getInstance(appContext).save(key, value);
    }

    public synchronized String getString(String key) {
        if (sharedPreferences == null) {
            NQLog.e(LogCategory.UTIL, TAG, "Read " + key + " failed, mSharedPreferences is null!");
            return "";
        }
        String value = sharedPreferences.getString(key, "");
        // An empty or missing preference falls back to the database copy.
        if (TextUtils.isEmpty(value)) {
            value = SharedPreferenceDbManager.getInstance(appContext).getS(key);
        }
        return value;
    }

    public synchronized Boolean getBoolean(String key, Boolean defaultValue) {
        if (sharedPreferences == null) {
            NQLog.d(LogCategory.UTIL, TAG, "mSharedPreferences is null:" + Thread.getAllStackTraces());
            return defaultValue;
        }
        boolean result = sharedPreferences.getBoolean(key, defaultValue);
        // A stored value equal to the default cannot be told apart from a missing one, so the
        // database decides. For example, with default false and false stored, the database's
        // answer is returned.
        if (result == defaultValue.booleanValue()) {
            result = SharedPreferenceDbManager.getInstance(appContext).getB(key, defaultValue).booleanValue();
        }

        return result;
    }

}
