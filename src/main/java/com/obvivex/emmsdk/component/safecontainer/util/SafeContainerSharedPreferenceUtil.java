/*
 * Wraps one private SharedPreferences file behind a process-wide singleton; the file name is the
 * package name plus mSharePreferencesFileName. The first getInstance call uses its context to open
 * the file and a single Editor. Later calls return the same instance and ignore their context.
 * Every save or remove commits synchronously through that shared Editor, and the getters fall back
 * to fixed defaults.
 */
package com.obvivex.emmsdk.component.safecontainer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.obvivex.emmsdk.consts.NsLog;

/**
 * Data Management Class
 */
@SuppressLint("CommitPrefEdits")
public class SafeContainerSharedPreferenceUtil {

    private static final String TAG = SafeContainerSharedPreferenceUtil.class.getSimpleName();
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;
    public static String mSharePreferencesFileName = "_sf_mPreferences";
    private static SafeContainerSharedPreferenceUtil mPineapplePreference;

    private SafeContainerSharedPreferenceUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(
                context.getPackageName()
                        + mSharePreferencesFileName, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public static SafeContainerSharedPreferenceUtil getInstance(Context context) {

        synchronized (SafeContainerSharedPreferenceUtil.class) {
            if (mPineapplePreference == null) {
                synchronized (SafeContainerSharedPreferenceUtil.class) {
                    if (mPineapplePreference == null) {
                        mPineapplePreference = new SafeContainerSharedPreferenceUtil(context);
                    }
                }
            }
        }

        return mPineapplePreference;
    }

    public boolean contains(String key) {
        if (mSharedPreferences == null) {
            return false;
        }
        return mSharedPreferences.contains(key);
    }

    public void remove(String key) {
        if (mSharedPreferences.contains(key)) {
            mEditor.remove(key);
            mEditor.commit();
        }
    }

    public Boolean getB(String key, Boolean defValue) {
        if (mSharedPreferences == null) {
            NsLog.debugRegister(TAG, "mSharedPreferences is null");
            NsLog.d(TAG, "mSharedPreferences is null:" + Thread.getAllStackTraces());
            return defValue;
        }
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public String getS(String key) {
        if (mSharedPreferences == null) {
            // A missing store and a missing key both give the empty string.
            return "";
        }
        return mSharedPreferences.getString(key, "");
    }

    /**
     * -1 is returned both when the key is absent and when -1 was stored, so callers cannot tell
     * the two apart.
     */
    public int getI(String key) {
        if (mSharedPreferences == null) {
            return -1;
        }
        return mSharedPreferences.getInt(key, -1);
    }

    /**
     * Stores the array packed into an int by getBAValue, not the array itself; read it back with
     * getI.
     */
    public void save(String key, boolean[] baValue) {
        save(key, getBAValue(baValue));
    }

    public void save(String key, String value) {
        // A null value is ignored, so any earlier value for the key stays in place.
        if (value == null)
            return;
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public void save(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public void save(String key, Boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * Packs the flags as bits, with element i setting bit i, since (2 << i) / 2 equals 1 << i.
     * Example: {true, false, true} gives 1 + 0 + 4 = 5.
     */
    public int getBAValue(boolean[] baValue) {
        int ia_one = 0;

        // 将布尔数组按位组合成整数，第i位对应baValue[i]
        for (int i = 0; i < baValue.length; i++) {
            int ivri = 2 << i;
            ivri = ivri / 2;
            int b = baValue[i] ? 1 : 0;
            int vOne = ivri * b;
            ia_one += vOne;
        }
        return ia_one;
    }

}
