// Stand-in for the device security SDK (umid token, not served by any registry): gives this
// installation one random device token, kept in this app's preferences.
package com.taobao.dp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceSecuritySDK {
    private static final String KEY_TOKEN = "security_token";
    private static volatile DeviceSecuritySDK sInstance;
    private final SharedPreferences mPrefs;

    private DeviceSecuritySDK(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("device_security_standin", Context.MODE_PRIVATE);
    }

    public static DeviceSecuritySDK getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DeviceSecuritySDK.class) {
                if (sInstance == null) {
                    sInstance = new DeviceSecuritySDK(context);
                }
            }
        }
        return sInstance;
    }

    public synchronized String getSecurityToken() {
        String token = mPrefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            mPrefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
