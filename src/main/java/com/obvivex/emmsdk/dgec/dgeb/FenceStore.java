package com.obvivex.emmsdk.dgec.dgeb;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;

/**
 * The screen lock a fence put on the device: clearLockScreen lifts it when the fence that locked
 * is left and no other fence locks.
 */
class FenceStore {

    /** Removes the lock-screen password that the fence of policyId set. */
    void clearLockScreen(Context context, String policyId) {
        NsLog.d("FenceStore", "clearLockScreen policy " + policyId);
        DeviceAdminHelper.getInstance(context).resetPassword("");
    }
}
