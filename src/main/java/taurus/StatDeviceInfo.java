/*
 * Collects device and app facts for statistics: build brand, model and OS version, SIM operator,
 * screen size, language, Android ID, app version and manifest meta-data, plus identifiers built
 * from them. Most getters catch any Throwable, log it and return an empty string instead of null,
 * while getMetaData returns null. The Android ID and app version are kept in static fields after a
 * read. The guid and the event counter live in Prefs, so they persist across runs only when
 * StatState.config provides a context.
 */
package taurus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

public final class StatDeviceInfo {
    private static String appVersionCache;
    public static String androidIdCache;

    /**
     * Generated once when the class loads, so it stays the same for the life of the process and
     * differs on the next launch.
     */
    public static String randomId = StatUtils.randomUuid();

    private StatDeviceInfo() {
    }

    /**
     * 获取设备品牌
     */
    public static String getBrand() {
        String brand = "";
        try {
            brand = Build.BRAND;
        }
        catch (Throwable t) {
            StatLogger.logErrorWithException(t.getMessage(), t);
        }

        if (brand == null) {
            return "";
        }

        return brand;
    }

    public static String getSimOperator(Context context) {
        String operator = null;
        try {
            // A missing telephony service makes getTelephonyManager return null and this call
            // throw, which the catch turns into an empty string.
            operator = getTelephonyManager(context).getSimOperator();
        }
        catch (Throwable t) {
            StatLogger.logErrorWithException(t.getMessage(), t);
        }

        if (operator == null) {
            return "";
        }

        return operator;
    }

    /**
     * 获取 meta-data 中的值
     */
    public static String getMetaData(Context context, String param) {
        String param1 = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // When the manifest has no meta-data, metaData is null and the resulting
            // NullPointerException is caught, leaving null.
            Object temp = appInfo.metaData.get(param);

            param1 = temp == null ? null : String.valueOf(temp);
        }
        catch (Throwable t) {
            StatLogger.logErrorWithException(t.getMessage(), t);
        }
        return param1;
    }

    /**
     * 获取设备型号
     */
    public static String getModel() {
        String model = "";
        try {
            model = Build.MODEL;
        }
        catch (Throwable t) {
            StatLogger.logErrorWithException(t.getMessage(), t);
        }

        if (model == null) {
            return "";
        }

        return model;
    }

    /**
     * 获取屏幕尺寸。如：<Screen-Width>*<Screen-Height>
     */
    public static String getScreenSize(Context context) {
        String size = null;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            // Raw pixel counts joined by '*', e.g. "1080*1920".
            size = dm.widthPixels + "*" + dm.heightPixels;
        }
        catch (Throwable t) {
            StatLogger.logErrorWithException(t.getMessage(), t);
        }

        if (size == null) {
            return "";
        }
        return size;
    }

    /**
     * 获取当前的语言环境
     */
    public static String getLanguage() {
        String language = "";
        try {
            language = Locale.getDefault().getLanguage();
        }
        catch (Throwable t) {
            StatLogger.logErrorWithException(t.getMessage(), t);
        }

        if (language == null) {
            return "";
        }
        return language;
    }

    public static String getAndroidId(Context context) {
        // A cached value that isEmpty rejects is looked up again on the next call.
        if (!StatUtils.isEmpty(androidIdCache)) {
            return androidIdCache;
        }

        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            androidIdCache = androidId;
        }
        catch (Throwable t) {
            StatLogger.logErrorWithException(t.getMessage(), t);
        }

        if (androidId == null) {
            return "";
        }

        return androidId;
    }

    public static String getDeviceId() {
        try {
            StringBuilder buffer = new StringBuilder();

            // Each following digit is the length of a Build string modulo 10, e.g. a BRAND of
            // "google" (6 characters) adds "6", giving a 15-character string before hashing.
            buffer.append("35");
            buffer.append(Build.BOARD.length() % 10);
            buffer.append(Build.BRAND.length() % 10);
            buffer.append(Build.CPU_ABI.length() % 10);
            buffer.append(Build.DEVICE.length() % 10);
            buffer.append(Build.DISPLAY.length() % 10);
            buffer.append(Build.HOST.length() % 10);
            buffer.append(Build.ID.length() % 10);
            buffer.append(Build.MANUFACTURER.length() % 10);
            buffer.append(Build.MODEL.length() % 10);
            buffer.append(Build.PRODUCT.length() % 10);
            buffer.append(Build.TAGS.length() % 10);
            buffer.append(Build.TYPE.length() % 10);
            buffer.append(Build.USER.length() % 10);

            // A null Build field throws here or above, and the method then returns an empty
            // string.
            return StatUtils.combineHashes(buffer.toString().hashCode(), Build.SERIAL.hashCode());
        }
        catch (Throwable t) {
            StatLogger.logErrorWithException(t.getMessage(), t);
        }

        return "";
    }

    public static String getAppVersion(Context context) {
        if (!StatUtils.isEmpty(appVersionCache)) {
            return appVersionCache;
        }

        String versionName = null;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pinfo != null) {
                versionName = pinfo.versionName;
                // Cached only when PackageInfo is found; otherwise the next call asks the package
                // manager again.
                appVersionCache = versionName;
            }
        }
        catch (Throwable t) {
            StatLogger.logErrorWithException(t.getMessage(), t);
        }

        if (versionName == null) {
            return "";
        }

        return versionName;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getOsVersion() {
        String release = null;
        try {
            release = Build.VERSION.RELEASE;
        }
        catch (Throwable t) {
            StatLogger.logErrorWithException(t.getMessage(), t);
        }

        if (release == null) {
            return "";
        }
        return release;
    }

    /**
     * guid
     */
    public static String getGuid() {
        // A missing key yields the null default, which is the signal to create a new guid.
        String guid = Prefs.getString("guid", null);

        if (guid == null) {
            guid = StatUtils.randomUuid();
            guid = guid.replaceAll("-", "").toLowerCase();

            // When Prefs has no context this write is dropped, so every call generates a different
            // guid.
            Prefs.putString("guid", guid);
        }
        return guid;

    }

    /**
     * 事件序列号
     */
    public synchronized static long nextEventIndex() {
        final String key = "event_index";

        // synchronized keeps two threads of this process from reading the same stored value and
        // returning one index twice.
        long eventIndex = Prefs.getLong(key, 0);
        // Wrapping at Long.MAX_VALUE restarts the sequence at 1, the same value the very first
        // call returns from the default 0.
        if (eventIndex == Long.MAX_VALUE) {
            eventIndex = 0;
        }

        Prefs.putLong(key, ++eventIndex);
        return eventIndex;
    }

    public static String getSdkVersion() {
        // API level as a decimal string, e.g. "29".
        int version = Build.VERSION.SDK_INT;

        return String.valueOf(version);
    }
}
