package com.obvivex.emmsdk.base.spInfo;

/**
 * Whether device restrictions from a restriction policy are in force.
 */
public class ConfigSpInfo extends SpInfoBase {

    public static void setRestrictionFlag(boolean restricted) {
        sp.putBoolean("restriction_flag", restricted);
    }

    public static boolean isRestrictionFlag() {
        return sp.getBoolean("restriction_flag", false);
    }
}
