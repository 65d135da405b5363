package com.obvivex.emmsdk.mdm.police;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;

/**
 * Police edition restriction policy. Its payload has the format of the general restriction
 * policy, so applying it goes through DeviceAdminHelper.restrictionDevice. Callers that touch the
 * stored police policy hold this class's lock.
 */
public class PoliceRestriction {

    /** 1 while a police restriction is applied, 0 otherwise. */
    public static volatile int state;

    /**
     * Applies policy when enable is true; otherwise only marks the police restriction as lifted
     * (the caller restores the single restrictions itself).
     */
    public static boolean setRestriction(Context context, String policy, boolean enable) {
        synchronized (PoliceRestriction.class) {
            if (enable && policy != null) {
                boolean result = DeviceAdminHelper.getInstance(context).restrictionDevice("", policy);
                state = result ? 1 : 0;
                NsLog.d("PoliceRestriction", "apply police restriction result:" + result);
                return result;
            }
            state = 0;
            return true;
        }
    }
}
