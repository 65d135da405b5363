package cn.norvavio.moffice.util;

import android.os.Build;

import java.util.Locale;

/** Facts about the device: which native libraries the plug-in loads, and how shared files reach it. */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /** Whether this process runs 64-bit ARM code, so loads arm64-v8a libraries rather than armeabi-v7a. */
    public static boolean isArm64v8a() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit() && Build.SUPPORTED_64_BIT_ABIS.length > 0
                    && "arm64-v8a".equals(Build.SUPPORTED_64_BIT_ABIS[0]);
        }
        return false;
    }

    /** Android 7 (API 24) or later. */
    public static boolean isAndroidN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** Android 8 (API 26) or later. */
    public static boolean isAndroidO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Android 11 (API 30) or later. */
    public static boolean isAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isOPPORom() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        return manufacturer.contains("oppo");
    }
}
