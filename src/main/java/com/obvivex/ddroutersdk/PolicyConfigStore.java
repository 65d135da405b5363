/*
 * Saves the VPN prohibition flag in private SharedPreferences; EMMPolicyReceiver sets it and
 * DDRouterCore.activate refuses to run while it is true.
 */
package com.obvivex.ddroutersdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PolicyConfigStore {
    private static PolicyConfigStore instance;
    private final SharedPreferences prefs;

    private PolicyConfigStore(Context context) {
        prefs = context.getSharedPreferences("policy_config", Context.MODE_PRIVATE);
    }

    public static PolicyConfigStore getInstance(Context context) {
        // The first Context passed is kept; later calls reuse the instance whatever their
        // argument.
        MainThreadHelper.assertMainThread();
        if (instance == null) {
            instance = new PolicyConfigStore(context);
        }
        return instance;
    }

    public void setProhibit(boolean prohibit) {
        prefs.edit().putBoolean("prohibit", prohibit).apply();
    }

    public boolean isProhibit() {
        // Defaults to false, so an unset flag allows activation.
        return prefs.getBoolean("prohibit", false);
    }
}
