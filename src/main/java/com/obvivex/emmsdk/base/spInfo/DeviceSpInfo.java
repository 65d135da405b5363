package com.obvivex.emmsdk.base.spInfo;

/**
 * The device flag the server gives the device ("1" for a company-owned device).
 */
public class DeviceSpInfo extends SpInfoBase {

    public static String getDeviceFlag() {
        return sp.getString("device_flag");
    }

    public static void setDeviceFlag(String flag) {
        sp.putString("device_flag", flag);
    }
}
