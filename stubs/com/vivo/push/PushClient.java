// Stand-in for the vivo push SDK's client (not served by any registry): on vivo devices, once
// initialised and turned on, it hands out one reg id and keeps it, the on/off state and the bound
// profile ids in this app's preferences. Every call answers at once; 0 means done.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.util.VivoPushException;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushClient {
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_ON = "on";
    private static final String KEY_PROFILES = "profiles";
    private static final int CODE_NOT_INIT = 101;
    private static final int CODE_PUSH_OFF = 102;
    private static volatile PushClient sInstance;

    private final SharedPreferences mPrefs;
    private volatile boolean mInitialized;

    private PushClient(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("vivo_push_standin", Context.MODE_PRIVATE);
    }

    public static PushClient getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PushClient.class) {
                if (sInstance == null) {
                    sInstance = new PushClient(context);
                }
            }
        }
        return sInstance;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (config == null) {
            throw new VivoPushException("config is null");
        }
        mInitialized = true;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public synchronized void turnOnPush(IPushActionListener listener) {
        if (!mInitialized) {
            listener.onStateChanged(CODE_NOT_INIT);
            return;
        }
        mPrefs.edit().putBoolean(KEY_ON, true).apply();
        listener.onStateChanged(0);
    }

    public synchronized void turnOffPush(IPushActionListener listener) {
        mPrefs.edit().putBoolean(KEY_ON, false).apply();
        listener.onStateChanged(0);
    }

    public synchronized void getRegId(IPushQueryActionListener listener) {
        if (!mPrefs.getBoolean(KEY_ON, false)) {
            listener.onFail(CODE_PUSH_OFF);
            return;
        }
        String regId = mPrefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            mPrefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        listener.onSuccess(regId);
    }

    public synchronized void deleteRegid(IPushActionListener listener) {
        mPrefs.edit().remove(KEY_REG_ID).apply();
        listener.onStateChanged(0);
    }

    public int isSupportSyncProfileInfo() {
        return mInitialized ? 0 : CODE_NOT_INIT;
    }

    public synchronized void addProfileId(String profileId, IPushRequestCallback<Integer> callback) {
        Set<String> profiles = new HashSet<String>(mPrefs.getStringSet(KEY_PROFILES, new HashSet<String>()));
        profiles.add(profileId);
        mPrefs.edit().putStringSet(KEY_PROFILES, profiles).apply();
        callback.onSuccess(0);
    }

    public synchronized void deleteProfileId(String profileId, IPushRequestCallback<Integer> callback) {
        Set<String> profiles = new HashSet<String>(mPrefs.getStringSet(KEY_PROFILES, new HashSet<String>()));
        profiles.remove(profileId);
        mPrefs.edit().putStringSet(KEY_PROFILES, profiles).apply();
        callback.onSuccess(0);
    }
}
