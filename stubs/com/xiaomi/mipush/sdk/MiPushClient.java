// Stand-in for the Xiaomi MiPush SDK's client (not served by any registry): on Xiaomi devices it
// hands out one reg id per registration, kept in this app's preferences until unregisterPush. It
// posts no notifications of its own, so it has none to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class MiPushClient {
    private static final String KEY_REG_ID = "reg_id";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("mipush_standin", Context.MODE_PRIVATE);
    }

    public static boolean shouldUseMIUIPush(Context context) {
        return context != null && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("appId or appKey is empty");
        }
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REG_ID, null) == null) {
            prefs.edit().putString(KEY_REG_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    public static synchronized void unregisterPush(Context context) {
        prefs(context).edit().remove(KEY_REG_ID).apply();
    }

    public static void clearNotification(Context context) {
    }
}
