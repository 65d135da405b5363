package com.alibaba.android.dingtalkbase.amap;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last location fix, kept in the app's preferences for pages that need a position at once.
 */
public class LocationCache {

    private static final String PREFERENCE_NAME = "dt_location_cache";

    public float mLatitude;
    public float mLongitude;
    /** When the fix was taken (ms). */
    public long mTimeStamp;

    /** Stores the fix, replacing the previous one. */
    public static void saveToPreference(Context context, LocationCache cache) {
        if (context == null || cache == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit()
                .putFloat("latitude", cache.mLatitude)
                .putFloat("longitude", cache.mLongitude)
                .putLong("timestamp", cache.mTimeStamp)
                .apply();
    }
}
