/*
 * Classifies the running device by brand, OS family and form factor. It uses Build fields, system
 * properties read by reflection, a remote config list and the screen configuration. The brand
 * checks lowercase Build.BRAND, compare it with DeviceBrand constants and return false on any
 * exception. isPad first looks up the model in a config list, then combines exclusion lists with
 * several positive signals. isPad and isHarmony cache their answers in static fields for the rest
 * of the process.
 */
package com.alibaba.dinggov.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.ta.utdid2.android.utils.SystemProperties;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.List;

import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;

public class DeviceUtil {
    /**
     * Null means not yet computed. Once set, isPad returns it without looking at the Context or
     * the config again, so a config change after the first call is not seen.
     */
    private static Boolean padCache;

    /**
     * Only the brand is compared, and without regard to case; for example, "Xiaomi" lowercases to
     * "xiaomi" and matches. Build.MANUFACTURER is not consulted.
     */
    public static boolean isXiaomi() {
        boolean mIsXiaomi = false;
        try {
            mIsXiaomi = Build.BRAND.toLowerCase().equals(DeviceBrand.xiaomi);
        } catch (Throwable e) {
        }
        return mIsXiaomi;
    }

    public static boolean isMeizu() {
        boolean mIsMeizu = false;
        try {
            mIsMeizu = Build.BRAND.toLowerCase().equals(DeviceBrand.meizu);
        } catch (Throwable e) {
        }
        return mIsMeizu;
    }

    public static boolean isHuawei() {
        try {
            return DeviceBrand.huawei.equals(Build.BRAND.toLowerCase());
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isHonor() {
        try {
            return DeviceBrand.honor.equals(Build.BRAND.toLowerCase());
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isVivo() {
        boolean mIsVivo = false;
        try {
            mIsVivo = Build.BRAND.toLowerCase().equals(DeviceBrand.vivo);
        } catch (Throwable e) {
        }
        return mIsVivo;
    }


    public static boolean isSamsung() {
        boolean mIsSamsung = false;
        try {
            mIsSamsung = Build.BRAND.toLowerCase().equals(DeviceBrand.samsung);
        } catch (Throwable e) {
        }
        return mIsSamsung;
    }

    /**
     * Filled on both the success path and the exception path, so the reflective lookup runs at
     * most once unless two threads race on the first call.
     */
    private static Boolean harmonyCache;

    //是否是鸿蒙系统
    public static boolean isHarmony() {
        // The local stays false unless the reflective call returns exactly "harmony", so a null or
        // any other result caches false.
        boolean isHarmony = false;
        try {
            if (harmonyCache == null) {
                // On devices without this class, Class.forName throws ClassNotFoundException; it
                // is logged below, and false is cached.
                Class<?> cls = Class.forName("com.huawei.system.BuildEx");
                if ("harmony".equals(cls.getMethod("getOsBrand").invoke(cls))) {
                    isHarmony = true;
                }
                harmonyCache = isHarmony;
                return harmonyCache;
            }
            return harmonyCache;
        } catch (ClassNotFoundException e) {
            Log.e("DeviceUtil", "occured ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("DeviceUtil", "occured NoSuchMethodException");
        } catch (Exception e) {
            Log.e("DeviceUtil", "occur other problem");
        }
        // Reached only after an exception, so failures are cached as false and not retried.
        harmonyCache = isHarmony;
        return isHarmony;
    }

    public static String getHarmonyPlatformVersion() {
        // Returns "" when the property is missing or empty, because getSystemProperty falls back
        // to the default given here.
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    private static String getSystemProperty(String key, String defValue) {
        String value = defValue;
        try {
            // Reflects on the hidden android.os.SystemProperties.get(String). Because value starts
            // as defValue, both an empty result and any thrown error leave the default in place.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get", String.class);
            value = (String) get.invoke(systemProperties, key);
            if (TextUtils.isEmpty(value)) {
                value = defValue;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getDisplayVersion() {
        return Build.DISPLAY;
    }

    public static String getDeviceModel(){
        return Build.MODEL;
    }


    //是否是Pad
    public static boolean isPad(Context ctx) {
        // A cached answer wins before the Context is used, so a later call may even pass a
        // different Context.
        if (null != padCache) {
            return padCache;
        }
        boolean mIsPad = false;
        try {

            String deviceModel = getDeviceModel();
            // padConfig格式
            // ["OHRIdEbhk", "ohridebhk", "b545j"]
            TaurusLogger.error("taurusUtils", "DeviceUtil", "current deviceModel: " + deviceModel);
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            if (configService != null) {
                // The config is expected to be a JSON array of model names, and matching is exact
                // and case-sensitive; for example, ["X1"] matches Build.MODEL "X1" but not "x1".
                String padConfig = configService.getConfig("app_config", "config_deviceInfo", "");
                TaurusLogger.error("taurusUtils", "DeviceUtil", "current padConfig: " + padConfig);
                // Parsing happens before the emptiness check, and malformed JSON throws. The catch
                // below logs it, and the heuristics then decide.
                List<String> deviceList = JSON.parseArray(padConfig, String.class);
                if (!TextUtils.isEmpty(padConfig) && null != deviceList && deviceList.size() > 0) {
                    for (String device : deviceList) {
                        if (TextUtils.equals(device, deviceModel)) {
                            // Only a config hit is cached here; a miss falls through to the
                            // heuristics, which cache their own result.
                            padCache = true;
                            return padCache;
                        }
                    }
                }
            }
        } catch (Exception e) {
            TaurusLogger.error("taurusUtils", "DeviceUtil", e.getMessage());
        }

        // The exclusion lists override every positive signal; for example, a listed foldable model
        // with a large screen layout still returns false. Otherwise any one of the five signals is
        // enough. This line is outside the try, so ctx must not be null when it is reached.
        mIsPad = !isHuaweiTablet() && !isSamsungFoldable()
                && (isLargeScreen(ctx) || hasHuaweiPadFeature() || isEebbk() || isAllwinner() || isSamsungTablet());
        padCache = mIsPad;
        return padCache;
    }

    /**
     * The size bits are ordered small < normal < large < xlarge, so both LARGE and XLARGE layouts
     * return true.
     */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    //华为平板无需文档模式
    public static boolean isHuaweiTablet() {
        if (!isHuawei()) {
            return false;
        }
        String deviceModel = getDeviceModel();
        // These are exact comparisons against Build.MODEL; any other spelling or suffix does not
        // match.
        return deviceModel.equals("TET-AN00") || deviceModel.equals("TAH-AN00m") || deviceModel.equals("TAH-AN00");
    }

    //三星折叠屏无需文档模式，包括 W21 5G、SM-W2020、SM-F9160 和 Fold
    public static boolean isSamsungFoldable() {
        if (!isSamsung()) {
            return false;
        }
        String deviceModel = getDeviceModel();
        return deviceModel.equals("W21 5G") || deviceModel.equals("SM-W2020") || deviceModel.equals("SM-F9160") || deviceModel.equals("Fold");
    }

    private static boolean hasHuaweiPadFeature() {
        if (!isHuawei()) {
            return false;
        }
        try {
            // Reads ro.build.characteristics through a vendor class. If that class or method is
            // missing, the Throwable catch returns false.
            Class<?> mSystemPropertiesClass = Class.forName("com.huawei.android.os.SystemPropertiesEx");
            Method mGetStringMethod = mSystemPropertiesClass.getMethod("get", String.class, String.class);
            // An instance is created because invoke below is given a receiver object.
            Object mSystemProperties = mSystemPropertiesClass.newInstance();
            Object deviceType = mGetStringMethod.invoke(mSystemProperties, "ro.build.characteristics", "");
            if ("tablet".equals(deviceType)) {
                return true;
            } else {
                // If the property is not "tablet", a declared system feature still counts as a pad
                // signal. This path needs TaurusManager.getApplication() to return the
                // application.
                final PackageManager packageManager = TaurusManager.getApplication().getPackageManager();
                return packageManager.hasSystemFeature("com.huawei.software.features.pad");
            }
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean isAllwinner() {
        try {
            return ("allwinner".equals(Build.BRAND.toLowerCase()) || "allwinner".equals(Build.MANUFACTURER.toLowerCase()));
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean isEebbk() {
        try {
            return ("eebbk".equals(Build.BRAND.toLowerCase()) || "eebbk".equals(Build.MANUFACTURER.toLowerCase()));
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean isSamsungTablet() {
        if (!isSamsung()) {
            return false;
        }
        try {
            // Reads the same property through the imported SystemProperties helper; any other
            // value, or an exception, gives false.
            String deviceType = SystemProperties.get("ro.build.characteristics");
            return "tablet".equals(deviceType);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isMultiWindow(Context context) {
        if (context == null) {
            return false;
        }
        // Searches the text form of Configuration for vendor multi-window markers, so the result
        // depends on how that configuration formats itself.
        String config = context.getResources().getConfiguration().toString();
        if (config.contains("hwMultiwindow-magic") || config.contains("hw-magic-windows")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * SOURCE retention means nothing is kept at runtime; here the type serves as a holder for the
     * lowercase brand constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceBrand {
        String samsung = "samsung";
        String huawei = "huawei";
        String xiaomi = "xiaomi";
        String allwinner = "allwinner";
        String oppo = "oppo";
        String vivo = "vivo";
        String meizu = "meizu";
        String honor = "honor";
        String eebbk = "eebbk";
        String unknown = "unknown";
    }
}
