package com.obvivex.emmsdk.base.spInfo;

/**
 * The device's standing with the server as last synced: whether the server has removed it.
 */
public class DeviceStateSpInfo extends SpInfoBase {

    /** Records that the server reported this device as removed (wiped or deregistered). */
    public static void markDeviceRemoved() {
        sp.putBoolean("device_removed", true);
    }

    public static boolean isDeviceRemoved() {
        return sp.getBoolean("device_removed", false);
    }
}
