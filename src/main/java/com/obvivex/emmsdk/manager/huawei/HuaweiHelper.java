/*
 * Lifts the app limits that the Huawei plugin holds and keeps a Huawei-policy switch in the SDK's
 * shared preferences. resetPolicies reads the plugin's current lists and hands them back to its
 * undo calls, and does nothing when the plugin is not installed.
 */
package com.obvivex.emmsdk.manager.huawei;

import android.content.Context;

import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Huawei device policies set through the Huawei plugin.
 */
public final class HuaweiHelper {

    private static final String KEY_POLICY_ENABLED = "huawei_policy_enabled";

    private HuaweiHelper() {
    }

    /** Lifts the app limits the plugin set: disallowed apps run again and the install white list is emptied. */
    public static void resetPolicies(Context context) {
        HuaWeiPolicyManager manager = HuaWeiPolicyManager.getInstance(context);
        if (!manager.isPluginInstalled()) {
            return;
        }
        List<String> disallowed = manager.getDisallowedRunningApps();
        if (disallowed != null && !disallowed.isEmpty()) {
            // A null or empty list skips the call, and the plugin receives a new list built from
            // the one it returned.
            manager.setAppEnable(new ArrayList<String>(disallowed));
        }
        List<String> whiteList = manager.getInstallPackageWhiteList();
        if (whiteList != null && !whiteList.isEmpty()) {
            manager.removeInstallPackageWhiteList(new ArrayList<String>(whiteList));
        }
    }

    public static void setPolicyEnabled(Context context, boolean enabled) {
        SharedPreferenceUtil.getInstance().putBoolean(KEY_POLICY_ENABLED, enabled);
    }

    public static boolean isPolicyEnabled(Context context) {
        // Reads false until setPolicyEnabled has stored a value; the context argument is not used
        // by either method.
        return SharedPreferenceUtil.getInstance().getBoolean(KEY_POLICY_ENABLED, false);
    }
}
