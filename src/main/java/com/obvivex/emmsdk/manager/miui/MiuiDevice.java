package com.obvivex.emmsdk.manager.miui;

import android.os.Build;

/**
 * Whether this device is one the MIUI plugin can manage: a Xiaomi device.
 */
public class MiuiDevice {

    public static boolean canControlDevice() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "xiaomi".equalsIgnoreCase(Build.BRAND);
    }
}
