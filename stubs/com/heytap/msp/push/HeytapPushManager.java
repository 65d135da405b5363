// Stand-in for the OPPO (HeyTap) push SDK's manager (not served by any registry): on OPPO,
// OnePlus and realme devices, once initialised, it hands out one register id per registration,
// kept in this app's preferences until unRegister. Every call answers at once; 0 means done.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static final String KEY_REGISTER_ID = "register_id";
    private static final int CODE_NOT_INIT = -1;
    private static SharedPreferences sPrefs;
    private static ICallBackResultService sCallback;

    public static synchronized void init(Context context, boolean debug) {
        sPrefs = context.getApplicationContext().getSharedPreferences("heytap_push_standin", Context.MODE_PRIVATE);
    }

    public static boolean isSupportPush(Context context) {
        String brand = Build.MANUFACTURER;
        return context != null && ("OPPO".equalsIgnoreCase(brand) || "OnePlus".equalsIgnoreCase(brand)
                || "realme".equalsIgnoreCase(brand));
    }

    public static synchronized void register(Context context, String appKey, String appSecret,
                                             ICallBackResultService callback) {
        sCallback = callback;
        if (sPrefs == null) {
            callback.onRegister(CODE_NOT_INIT, null);
            return;
        }
        String registerId = sPrefs.getString(KEY_REGISTER_ID, null);
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
            sPrefs.edit().putString(KEY_REGISTER_ID, registerId).apply();
        }
        callback.onRegister(0, registerId);
    }

    public static synchronized void unRegister() {
        if (sPrefs == null) {
            if (sCallback != null) {
                sCallback.onUnRegister(CODE_NOT_INIT);
            }
            return;
        }
        sPrefs.edit().remove(KEY_REGISTER_ID).apply();
        if (sCallback != null) {
            sCallback.onUnRegister(0);
        }
    }
}
