// Stand-in for the mPaaS push SDK's app record: keeps the device token the push channel gave this app.
package com.alipay.pushsdk.push;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAppInfo {

    private final SharedPreferences preferences;

    public PushAppInfo(Context context) {
        preferences = context.getSharedPreferences("push_app_info", Context.MODE_PRIVATE);
    }

    public void setAppToken(String token) {
        preferences.edit().putString("app_token", token).apply();
    }
}
