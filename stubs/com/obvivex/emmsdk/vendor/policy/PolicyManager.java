// Plain stand-in for the vendor device-policy SDK wrapper (com.obvivex.emmsdk.vendor.policy), whose
// service exists only on the vendor's enterprise firmware, which is not here: it reports the
// service as unavailable, so the device is handled as an ordinary one.
package com.obvivex.emmsdk.vendor.policy;

import android.content.Context;

public class PolicyManager {

    private static PolicyManager instance;

    private PolicyManager() {
    }

    public static synchronized PolicyManager getInstance(Context context) {
        if (instance == null) {
            instance = new PolicyManager();
        }
        return instance;
    }

    /** No vendor enterprise firmware is present in this build. */
    public boolean isAvailable() {
        return false;
    }
}
