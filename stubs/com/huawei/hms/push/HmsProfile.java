// Stand-in for the Huawei HMS push SDK's profile API (not served by any registry): keeps the
// profile ids bound to this device in this app's preferences; each call completes at once.
package com.huawei.hms.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import taurus.HwTask;

public class HmsProfile {
    private static final String KEY_PROFILES = "profiles";
    private final SharedPreferences mPrefs;

    private HmsProfile(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("hms_push_standin", Context.MODE_PRIVATE);
    }

    public static HmsProfile getInstance(Context context) {
        return new HmsProfile(context);
    }

    /**
     * This stub always answers true, whereas in the HMS SDK the answer depends on the device and
     * its HMS Core version.
     */
    public boolean isSupportProfile() {
        return true;
    }

    public synchronized HwTask<Void> addProfile(int type, String profileId) {
        if (profileId == null || profileId.isEmpty()) {
            return HwTask.failure(new IllegalArgumentException("profileId is empty"));
        }
        Set<String> profiles = new HashSet<String>(mPrefs.getStringSet(KEY_PROFILES, new HashSet<String>()));
        profiles.add(type + ":" + profileId);
        mPrefs.edit().putStringSet(KEY_PROFILES, profiles).apply();
        return HwTask.success(null);
    }

    public synchronized HwTask<Void> deleteProfile(String profileId) {
        Set<String> profiles = new HashSet<String>(mPrefs.getStringSet(KEY_PROFILES, new HashSet<String>()));
        Set<String> kept = new HashSet<String>();
        for (String entry : profiles) {
            if (!entry.endsWith(":" + profileId)) {
                kept.add(entry);
            }
        }
        mPrefs.edit().putStringSet(KEY_PROFILES, kept).apply();
        return HwTask.success(null);
    }
}
