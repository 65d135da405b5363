package com.alibaba.wukong.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Base of the app's sign-in service that AuthService hands its calls to. The session fields are
 * the subclass's; the device id defaults to one made once per install and kept in preferences.
 */
public abstract class DefaultAuthServiceAdapter {

    private static final String PREFS = "wukong_auth";
    private static final String KEY_DEVICE_ID = "device_id";

    public abstract Context getContext();

    public abstract long getOpenId();

    public abstract String getDomain();

    public abstract boolean isInitialized();

    public abstract boolean isLogin();

    public abstract long getMainOrgId();

    public abstract void setMainOrgId(long orgId);

    public abstract void logout();

    /**
     * The install's device id, made at first use; null while there is no context to keep it in.
     */
    public String getDeviceId() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (DefaultAuthServiceAdapter.class) {
            String id = prefs.getString(KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_ID, id).apply();
            }
            return id;
        }
    }
}
