package com.obvivex.emmsdk.base.spInfo;

/**
 * Switches of the device violation policy kept between checks.
 */
public class PolicyInfo extends SpInfoBase {

    /** Whether the root check of the device violation policy runs; on unless a policy turned it off. */
    public static boolean isRootCheckEnabled() {
        return sp.getBoolean("root_check_enabled", true);
    }

    public static void setRootCheckEnabled(boolean enabled) {
        sp.putBoolean("root_check_enabled", enabled);
    }
}
