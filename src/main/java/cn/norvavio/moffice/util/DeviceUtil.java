package cn.norvavio.moffice.util;

import android.os.Build;

/** Facts about the device that decide which native libraries the plug-in loads. */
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
}
