// Stand-in for the Meizu push SDK's manager (not served by any registry): it
// hands out one push id per registration, kept in this app's preferences until unRegister.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String KEY_REG_ID = "reg_id";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("meizu_push_standin", Context.MODE_PRIVATE);
    }

    public static synchronized void register(Context context, String appId, String appKey) {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("appId or appKey is empty");
        }
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REG_ID, null) == null) {
            prefs.edit().putString(KEY_REG_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public static String getPushId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    public static synchronized void unRegister(Context context, String appId, String appKey) {
        prefs(context).edit().remove(KEY_REG_ID).apply();
    }
}
