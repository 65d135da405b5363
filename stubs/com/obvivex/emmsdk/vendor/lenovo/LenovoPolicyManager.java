// Plain stand-in for the Lenovo device-management SDK wrapper (com.obvivex.emmsdk.vendor.lenovo),
// whose vendor service exists only on Lenovo enterprise firmware, which is not here: it reports the
// service as unsupported, so the device is handled as an ordinary one.
package com.obvivex.emmsdk.vendor.lenovo;

import android.content.Context;

public class LenovoPolicyManager {

    private static LenovoPolicyManager instance;

    private LenovoPolicyManager() {
    }

    public static synchronized LenovoPolicyManager getInstance(Context context) {
        if (instance == null) {
            instance = new LenovoPolicyManager();
        }
        return instance;
    }

    /** No Lenovo enterprise firmware is present in this build. */
    public boolean isSupported() {
        return false;
    }
}
