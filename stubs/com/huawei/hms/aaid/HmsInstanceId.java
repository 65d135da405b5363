// Stand-in for the Huawei HMS push SDK's token API (not served by any registry): hands out one
// token per app id and scope, kept in this app's preferences until deleteToken.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class HmsInstanceId {
    private final SharedPreferences mPrefs;

    private HmsInstanceId(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("hms_push_standin", Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public synchronized String getToken(String appId, String scope) {
        String key = "token_" + appId + "_" + scope;
        String token = mPrefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            mPrefs.edit().putString(key, token).apply();
        }
        return token;
    }

    public synchronized void deleteToken(String appId, String scope) {
        mPrefs.edit().remove("token_" + appId + "_" + scope).apply();
    }
}
