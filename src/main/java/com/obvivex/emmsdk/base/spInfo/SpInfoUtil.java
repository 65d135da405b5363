package com.obvivex.emmsdk.base.spInfo;

/**
 * State of the SIM-change rule: set when the policy carrying it was removed, so the SIM check
 * compares against nothing.
 */
public class SpInfoUtil extends SpInfoBase {

    public static boolean isSimChangeRemoved() {
        return sp.getBoolean("sim_change_removed", false);
    }

    public static void setSimChangeRemoved(boolean removed) {
        sp.putBoolean("sim_change_removed", removed);
    }
}
