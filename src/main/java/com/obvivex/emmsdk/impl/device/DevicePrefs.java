package com.obvivex.emmsdk.impl.device;

import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;

/**
 * Device-sync switches kept in the SDK's preferences.
 */
public final class DevicePrefs {

    private static final String KEY_SKIP_ONLINE_STATUS = "skip_online_status_update";

    private DevicePrefs() {
    }

    /** Whether the online-status requests (3101, and 12007/12008) are left out of a device sync. */
    public static boolean skipOnlineStatusUpdate() {
        return SharedPreferenceUtil.getInstance().getBoolean(KEY_SKIP_ONLINE_STATUS, false);
    }

    public static void setSkipOnlineStatusUpdate(boolean skip) {
        SharedPreferenceUtil.getInstance().putBoolean(KEY_SKIP_ONLINE_STATUS, skip);
    }
}
