/*
 * Reads and writes device-level settings in shared preferences through the preferences instance
 * inherited from SpInfoBase. Most methods are a single get or put on a fixed key. The activation
 * flag also keeps a static in-memory copy, and a few setters skip the write or remove the key
 * instead of storing the input.
 */
package com.obvivex.emmsdk.base.spInfo;

import android.text.TextUtils;

public final class DeviceInfo extends SpInfoBase{


    // 内存缓存，避免重复读取
    private static Boolean registerDiviceCompleteCache;
    /**
     * 是否设备激活完成
     */
    public static void setRegisterDiviceComplete(boolean complete) {
        // Updates the in-memory copy before writing, so a later isRegisterDiviceComplete sees the
        // new value without reading preferences.
        registerDiviceCompleteCache = complete;
        preferences.putBoolean("register_divice_complete", complete);
    }

    /**
     * 是否设备激活完成
     */
    public static boolean isRegisterDiviceComplete() {
        // Null means not yet loaded; once filled, later calls return the cached value and do not
        // read the preference again, so a write to this key that bypasses the setter goes unseen
        // for the rest of the process.
        if (registerDiviceCompleteCache != null) {
            return registerDiviceCompleteCache;
        }
        // An unset key reads as false, meaning activation has not completed.
        registerDiviceCompleteCache = preferences.getBoolean("register_divice_complete", false);
        return registerDiviceCompleteCache;
    }


    /**
     * 存储设备前后camera信息
     */
    public static void setDeviceCameraInfo(String deviceCameraInfo) {
        preferences.putString("device_camera_info", deviceCameraInfo);
    }

    /**
     * 获取设备前后camera信息
     */
    public static String getDeviceCameraInfo() {
        return preferences.getString("device_camera_info");
    }
    public static void setSdcardPath(String sdcardPath) {
        preferences.putString("sdcard_path", sdcardPath);
    }

    public static String getSdcardPath() {
        return preferences.getString("sdcard_path");
    }
    public static void setDisableSdcardKey(boolean disableSdcard) {
        preferences.putBoolean("disable_sdcard_key",
                disableSdcard);
    }

    public static boolean isDisableSdcardKey() {
        return preferences.getBoolean("disable_sdcard_key",
                false);
    }

    public static void setDdUserId(String userId) {
        // A null id deletes the key instead of storing null, so a later getDdUserId reads it as
        // unset.
        if (userId == null)
            preferences.removeKey("dd_user_id");
        else
            preferences.putString("dd_user_id", userId);
    }

    public static String getDdUserId() {
        return preferences.getString("dd_user_id");
    }


    public static void setToken(String token) {
        preferences.putString("token", token);
    }

    public static String getToken() {
        return preferences.getString("token");
    }
    /**
     * 告知设备丢失
     */
    public static boolean isDeviceLost() {
        return preferences.getBoolean("device_lost", false);
    }

    /**
     * 告知设备丢失
     */
    public static void setDeviceLost(boolean deviceLost) {
        preferences.putBoolean("device_lost", deviceLost);
    }

    /**
     * 设备的名称，为空时不保存
     */
    public static void setUserDeviceName(String userDeviceName) {
        // Null or empty names are ignored and the stored name stays; for example,
        // setUserDeviceName("") after "Pad-01" leaves "Pad-01" in place.
        if (TextUtils.isEmpty(userDeviceName))
            return;
        preferences.putString("user_device_name_key",
                userDeviceName);
    }

    /**
     * 获取设备的名称
     */
    public static String getUserDeviceName() {
        return preferences.getString("user_device_name_key");
    }

    /**
     * 短的uuid，为空时不保存
     */
    public static void setShortUdid(String shortUdid) {
        // Same rule as the device name: empty input keeps the existing stored value rather than
        // clearing it.
        if (TextUtils.isEmpty(shortUdid))
            return;
        preferences.putString("ShortUdid", shortUdid);
    }

    /**
     * 获取短UDID
     */
    public static String getShortUdid() {
        return preferences.getString("ShortUdid");
    }
}
