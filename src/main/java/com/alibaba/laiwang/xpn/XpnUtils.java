/*
 * Decides which vendor push channels and whether Firebase Cloud Messaging can be used on the
 * current device, and holds a few global switches for that push layer. Each isSupport* check
 * combines a ROM test, or a brand match against remotely configured lists, with a probe of the
 * vendor SDK. The result is cached in one shared map under the class lock, so the device is probed
 * at most once per process for each channel once a result is stored. checkDisableFirebase can set
 * a flag that makes isSupportFCM answer false before its cache is consulted.
 */
package com.alibaba.laiwang.xpn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.laiwang.alive.AliveManager;
import com.alibaba.laiwang.alive.ui.XpnDebugActivity;
import com.alibaba.laiwang.xpn.utils.AliveGrayUtils;
import com.alibaba.laiwang.xpn.utils.AliveTraceUtils;
import com.alibaba.laiwang.xpn.utils.PrefsTools;
import com.alibaba.laiwang.xpn.utils.RomUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.heytap.msp.push.HeytapPushManager;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.AppContext2;
import taurus.DeviceUtil2;
import taurus.NumberUtils;
import taurus.kpu;

public class XpnUtils {

    public static final String TAG = "XpnUtils";

    /**
     * Cache of per-channel results, keyed by a fixed integer per check method; a plain HashMap,
     * touched only from static synchronized methods so the class lock guards it.
     */
    private static final Map<Integer, Boolean> sSupportXpnPushMap = new HashMap<>();
    /**
     * Package-visible; once true, isSupportFCM returns false ahead of any cached value until
     * setShouldDisableFirebase clears it.
     */
    static boolean sShouldDisableFirebase = false;
    private static boolean isDebug = false;

    private static final String ROM_HARMONY = "hw_sc.build.platform.version";
    /**
     * Read lazily by getHarmonyVersion with double-checked locking; volatile so the published
     * string is seen by other threads.
     */
    private static volatile String sHarmonOsVersion;

    private static final String PREF_KEY_FORBID_REG_DEVICE = "pref_key_forbid_reg_device";

    /**
     * Return codes of checkDisableFirebase; only RESULT_DISABLE also changes state.
     */
    public static final int RESULT_DISABLE = 0;
    public static final int RESULT_CONTEXT_NULL = 1;
    public static final int RESULT_GP = 2;
    public static final int RESULT_SUPPORT_FCM = 4;
    public static final int RESULT_NO_GMS = 5;
    public static final int RESULT_NOT_VIVO = 3;

    public static synchronized boolean isSupportMIUIPush(Context context) {
        Boolean result = sSupportXpnPushMap.get(1);
        if (result != null) {
            return result;
        }
        boolean isSupport = false;
        try {
            // The ROM test runs first, so the SDK is touched only on matching devices;
            // Class.forName never yields null but throws when the class is absent, which the catch
            // turns into false.
            isSupport = isRomSupportMiPush() && Class.forName("com.xiaomi.mipush.sdk.MiPushClient") != null && MiPushClient.shouldUseMIUIPush(context);
        } catch (Throwable e) {
            AliveTraceUtils.traceXpn(TAG, new Object[]{"isSupportMIUIPush exception:", e.getMessage()});
            // A failed probe returns false without caching, so the next call probes again.
            return false;
        }
        sSupportXpnPushMap.put(1, isSupport);
        return isSupport;
    }

    private static boolean isRomSupportMiPush() {
        return RomUtils.isXiaomiRom() || RomUtils.isMeitu() || matchXpnDynamicBrandConfig(AliveManager.XpnTypeEnum.XIAOMI);
    }

    public static synchronized boolean isSupportHuaweiPush(Context context) {
        Boolean result = sSupportXpnPushMap.get(2);
        if (result != null) {
            return result;
        }
        boolean isSupport = false;
        try {
            // Besides the SDK class, HMS Core must be installed and new enough, see
            // isHmsCoreAppEnable.
            isSupport = isRomSupportHuaweiPush() && Class.forName("com.huawei.hms.aaid.HmsInstanceId") != null && isHmsCoreAppEnable(context);
        } catch (Throwable e) {
            AliveTraceUtils.traceXpn(TAG, new Object[]{"isSupportHuaweiPush exception:", e.getMessage()});
            return false;
        }
        sSupportXpnPushMap.put(2, isSupport);
        return isSupport;
    }

    /**
     * 检测HMS-Core-app是否支持
     */
    private static boolean isHmsCoreAppEnable(Context context) {
        PackageInfo packageInfo = getHmsCoreApkInfo(context);
        if (null == packageInfo) {
            AliveTraceUtils.traceXpn(TAG, "Hms Core apk not install");
            return false;
        }
        String hmsCoreVer = packageInfo.versionName;
        // On HarmonyOS both the system version must be at least 2.0 and HMS Core at least 5.0.0;
        // otherwise EMUI 3.0 and HMS Core 3.0.0 are the minimums.
        if (DeviceUtil2.isHarmonyOs()) {
            String harmonyVersion = getHarmonyVersion();
            AliveTraceUtils.traceXpn(TAG, new Object[]{"harmonyVersion:", harmonyVersion, ", hmsCoreVersion:", hmsCoreVer});
            return isVersionGreaterThanOrEqual(harmonyVersion, "2.0") && isVersionGreaterThanOrEqual(hmsCoreVer, "5.0.0");
        } else {
            String emuiVersion = RomUtils.getEmuiVersion();
            AliveTraceUtils.traceXpn(TAG, new Object[]{"emuiVersion:", emuiVersion, ", hmsCoreVersion:", hmsCoreVer});
            // 如果emui版本为空的话，按高版本处理
            if (!TextUtils.isEmpty(emuiVersion)) {
                return isVersionGreaterThanOrEqual(emuiVersion, "3.0") && isVersionGreaterThanOrEqual(hmsCoreVer, "3.0.0");
            } else {
                // Example: EMUI version "" and HMS Core "4.0.2" gives true, since only the HMS
                // Core version is compared.
                return isVersionGreaterThanOrEqual(hmsCoreVer, "3.0.0");
            }
        }
    }

    public static String getHarmonyVersion() {
        if (sHarmonOsVersion == null) {
            // Locks on DeviceUtil2.class, not XpnUtils, so it does not contend with the
            // synchronized support checks.
            synchronized (DeviceUtil2.class) {
                if (sHarmonOsVersion == null) {
                    // A failed read stores "", which is non-null, so the property is never read
                    // again; "" then fails every version comparison.
                    sHarmonOsVersion = getRomVersionByProperty(ROM_HARMONY);
                }
            }
        }
        return sHarmonOsVersion;
    }

    public static String getRomVersionByProperty(String property) {
        if (TextUtils.isEmpty(property)) {
            return "";
        }
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getDeclaredMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            return (String) get.invoke(cls, property);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Compares dotted versions part by part, walking only as many parts as the target has.
     * Example: "10.1" vs "5.0.0" stops at 10 > 5 and returns true; "2" vs "2.0" matches 2 = 2,
     * then treats the missing source part as 0 = 0 and falls through to true; "1.9" vs "2.0"
     * returns false at 1 < 2. Equal versions and parse exceptions both yield true; empty input
     * yields false.
     */
    private static boolean isVersionGreaterThanOrEqual(String sourceStr, String targetStr) {
        // rule: 判断sourceStr >= targetStr
        if (TextUtils.isEmpty(sourceStr) || TextUtils.isEmpty(targetStr)) {
            return false;
        }
        try {
            String[] sourceSplitArray = sourceStr.split("\\.");
            String[] targetSplitArray = targetStr.split("\\.");
            int targetLength = targetSplitArray.length;
            // 允许source的长度小于Target，缺少的部分按0处理
            int sourceLength = sourceSplitArray.length;
            int index = 0;
            while (index < targetLength) {
                int sVal = index < sourceLength ? NumberUtils.parseInt(sourceSplitArray[index]) : 0;
                int tVal = NumberUtils.parseInt(targetSplitArray[index]);
                if (sVal < tVal) {
                    return false;
                }

                if (sVal > tVal) {
                    return true;
                }
                index++;
            }
        } catch (Exception e) {
            // 出现异常时默认返回true
        }
        return true;
    }

    public static PackageInfo getHmsCoreApkInfo(Context context) {
        PackageInfo pkgInfo = null;
        try {
            PackageManager packageMgr = context.getPackageManager();
            int flag = 0;
            // A missing package surfaces as NameNotFoundException, handled below, so the method
            // returns null when HMS Core is absent.
            pkgInfo = packageMgr.getPackageInfo("com.huawei.hwid", flag);
            if (null == pkgInfo) {
                AliveTraceUtils.traceXpn(TAG, "HMS core App packageInfo is null");
            } else {
                AliveTraceUtils.traceXpn(TAG, new Object[]{"HMS core App packageInfo, version:", pkgInfo.versionName});
            }
        } catch (PackageManager.NameNotFoundException ex) {
            AliveTraceUtils.traceXpn(TAG, "HMS core App not install");
        } catch (Exception ex) {
            AliveTraceUtils.traceXpn(TAG, new Object[]{"HMS core App packageInfo exp:", ex.getMessage()});
        }
        return pkgInfo;
    }

    private static boolean isRomSupportHuaweiPush() {
        return RomUtils.isHuaweiRom() || matchXpnDynamicBrandConfig(AliveManager.XpnTypeEnum.HUAWEI);
    }

    public static synchronized boolean isSupportHonorPush(Context context) {
        Boolean result = sSupportXpnPushMap.get(128);
        if (result != null) {
            return result;
        }
        // An empty app id is cached as false, so a missing manifest entry is never re-checked in
        // this process.
        String appId = getHonorAppId();
        AliveTraceUtils.traceXpn(TAG, new Object[]{"honor push appId:", appId});
        if (TextUtils.isEmpty(appId)) {
            sSupportXpnPushMap.put(128, false);
            AliveTraceUtils.traceXpn(TAG, "honor push appId is null");
            return false;
        }
        boolean isSupport = false;
        try {
            if (!isRomSupportHonorPush()) {
                sSupportXpnPushMap.put(128, isSupport);
                return false;
            }
            // Loads the helper class explicitly so its absence throws here and takes the uncached
            // false path.
            Class.forName("taurus.kpu");
            isSupport = kpu.getInstance().isSupport(context);
        } catch (Throwable e) {
            AliveTraceUtils.traceXpn(TAG, new Object[]{"isSupportHonorPush exception:", e.getMessage()});
            return false;
        }
        sSupportXpnPushMap.put(128, isSupport);
        return isSupport;
    }

    private static boolean isRomSupportHonorPush() {
        return RomUtils.isHonorRom() || matchXpnDynamicBrandConfig(AliveManager.XpnTypeEnum.HONOR);
    }

    private static final String META_KEY_HIHONOR_PUSH_APP_ID = "com.hihonor.push.app_id";

    private static volatile String sHonorAppId;

    /**
     * Reads the app id from the manifest meta-data once; any failure, including missing meta-data,
     * leaves "" cached so later calls skip the lookup.
     */
    private static String getHonorAppId() {
        if (sHonorAppId != null) {
            return sHonorAppId;
        }
        try {
            Application application = AppContext2.getInstance().getApplication();
            String packageName = application.getPackageName();
            PackageManager manager = application.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            sHonorAppId = info.metaData.getString(META_KEY_HIHONOR_PUSH_APP_ID);
        } catch (Throwable e) {
            AliveTraceUtils.traceXpn(TAG, new Object[]{"getHonorAppId exception:", e.getMessage()});
            sHonorAppId = "";
        }
        return sHonorAppId;
    }

    public static synchronized boolean isSupportFCM(Context context) {
        // Checked before the cache, so disabling Firebase takes effect even after a positive
        // result was stored.
        if (sShouldDisableFirebase) {
            return false;
        }
        Boolean result = sSupportXpnPushMap.get(8);
        if (result != null) {
            return result;
        }

        boolean isSupport = false;
        try {
            isSupport = isSupportFcm(context);
        } catch (Throwable e) {
            AliveTraceUtils.traceXpn(TAG, new Object[]{"isSupportFCM exception:", e.getMessage()});
            return false;
        }
        sSupportXpnPushMap.put(8, isSupport);
        return isSupport;
    }

    /**
     * Same probe as isSupportFCM but ignoring the disable flag and the cache, so
     * checkDisableFirebase always sees the live Play services state.
     */
    private static boolean isSupportFCMApi(Context context) {
        boolean isSupport = false;
        try {
            isSupport = isSupportFcm(context);
        } catch (Throwable ignored) {
        }
        return isSupport;
    }

    /**
     * 检测是否有GooglePlay GooglePlayServices可用
     */
    private static boolean isSupportFcm(Context context) throws Throwable {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, such as services missing, disabled or out of date, counts
        // as unsupported.
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * Lighter than isSupportOPPOPush: it only checks the ROM and that the SDK class loads, without
     * asking the SDK whether push is supported and without caching.
     */
    public static synchronized boolean shouldInitOPPOPush(Context context) {
        try {
            boolean isRrcommend = isRomSupportOPPOPush()
                    && Class.forName("com.heytap.msp.push.HeytapPushManager") != null;

            return isRrcommend;
        }catch (Throwable e) {
            return false;
        }
    }

    public static synchronized boolean isSupportOPPOPush(Context context) {
        Boolean result = sSupportXpnPushMap.get(16);
        if (result != null) {
            return result;
        }
        boolean isSupport = false;
        try {
            isSupport = isRomSupportOPPOPush()
                    && Class.forName("com.heytap.msp.push.HeytapPushManager") != null
                    && HeytapPushManager.isSupportPush(context);
        } catch (Throwable e) {
            AliveTraceUtils.traceXpn(TAG, new Object[]{"isSupportOPPOPush exception:", e.getMessage()});
            return false;
        }
        sSupportXpnPushMap.put(16, isSupport);
        return isSupport;
    }

    private static boolean isRomSupportOPPOPush() {
        return RomUtils.isOppoRom() || RomUtils.isOnePlusRom() || matchXpnDynamicBrandConfig(AliveManager.XpnTypeEnum.OPPO);
    }

    public static synchronized boolean isSupportVivoPush(Context context) {
        // A null context returns false before the cache, and nothing is stored.
        if (context == null) {
            return false;
        }

        Boolean result = sSupportXpnPushMap.get(32);
        if (result != null) {
            return result;
        }

        boolean isSupport = false;
        try {
            isSupport = isRomSupportVivoPush()
                    && Class.forName("com.vivo.push.PushClient") != null
                    && PushClient.getInstance(context).isSupport();
        } catch (Throwable e) {
            AliveTraceUtils.traceXpn(TAG, new Object[]{"isSupportVivoPush exception:", e.getMessage()});
            return false;
        }

        sSupportXpnPushMap.put(32, isSupport);
        return isSupport;
    }

    private static boolean isRomSupportVivoPush() {
        return RomUtils.isVivoRom() || matchXpnDynamicBrandConfig(AliveManager.XpnTypeEnum.VIVO);
    }

    public static synchronized boolean isSupportMeizuPush(Context context) {
        Boolean result = sSupportXpnPushMap.get(64);
        if (result != null) {
            return result;
        }

        boolean isSupport = false;
        try {
            // Depends only on the ROM or brand match; no SDK class or service is probed for this
            // channel.
            isSupport = isRomSupportmeizuPush();
        } catch (Throwable e) {
            AliveTraceUtils.traceXpn(TAG, new Object[]{"isSupportMeizuPush exception:", e.getMessage()});
            return false;
        }
        sSupportXpnPushMap.put(64, isSupport);
        return isSupport;
    }

    private static boolean isRomSupportmeizuPush() {
        return RomUtils.isMeizuRom() || matchXpnDynamicBrandConfig(AliveManager.XpnTypeEnum.MEIZU);
    }


    /**
     * Order matters: a null context, then the caller's recommendation, then live FCM support, then
     * presence of the Play services package. Only when the package exists but FCM is unavailable
     * is Firebase disabled, for example services installed but outdated. With no package at all
     * the flag is left unchanged.
     */
    public static int checkDisableFirebase(Context context, boolean bRecommend) {
        if (null == context) {
            return RESULT_CONTEXT_NULL;
        }
        if (bRecommend) {
            return RESULT_GP;
        }
        if(isSupportFCMApi(context)) {
            return RESULT_SUPPORT_FCM;
        } else if(!isGmsExist(context)) {
            return RESULT_NO_GMS;
        }else {
            sShouldDisableFirebase = true;
            return RESULT_DISABLE;
        }
    }

    public static void setShouldDisableFirebase(boolean shouldDisableFirebase) {
        sShouldDisableFirebase = shouldDisableFirebase;
    }

    /**
     * Checks only that the Play services package is installed, not that it is usable; lookup
     * failures are logged and treated as absent.
     */
    public static boolean isGmsExist(Context context) {
        if (null == context) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.google.android.gms", 0);
            return null != packageInfo ? true : false;
        } catch (Exception e) {
            Log.e(TAG, "isGmsExist", e);
            return false;
        }
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static synchronized void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * Persisted through PrefsTools, so the setting survives restarts; isForbidRegDevice defaults
     * to false when never set.
     */
    public static void setForbidRegDevice(boolean isForbid) {
        PrefsTools.getInstance().setBoolean(PREF_KEY_FORBID_REG_DEVICE, isForbid);
    }

    public static boolean isForbidRegDevice() {
        return PrefsTools.getInstance().getBoolean(PREF_KEY_FORBID_REG_DEVICE, false);
    }

    public static void nav2XpnDebugActivity(Activity activity) {
        try {
            Intent intent = new Intent(activity, XpnDebugActivity.class);
            // Launch failures are only printed, so callers get no signal that the screen did not
            // open.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean matchXpnDynamicBrandConfig(AliveManager.XpnTypeEnum xpnType) {
        // Matches the device brand case-insensitively against the list configured for this push
        // type; blank entries are skipped.
        String supportRomBrands = Build.BRAND;
        List<String> romDynamicBrandsConfig = AliveGrayUtils.getXpnDynamicBrandConfig(xpnType);
        for (String configRom : romDynamicBrandsConfig) {
            if (!TextUtils.isEmpty(configRom) && configRom.equalsIgnoreCase(supportRomBrands)) {
                return true;
            }
        }
        return false;
    }

    public static void clearMiNotification(Context context) {
        // Unlike the support checks, this call is not guarded, so any exception from the SDK
        // reaches the caller.
        MiPushClient.clearNotification(context);
    }
}
