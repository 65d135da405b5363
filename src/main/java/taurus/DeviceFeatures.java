/*
 * Detects device capabilities from vendor checks, model names, a system property and a system
 * feature. Two of the results are computed once and cached in static Boolean fields, where null
 * means not yet checked.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ta.utdid2.android.utils.SystemProperties;

public class DeviceFeatures {

    private static Boolean pcShareSupported;
    private static Boolean honorPostureSupported;

    public static boolean isPcShareSupported() {
        if (pcShareSupported == null) {
            try {
                // True only on a device DeviceUtil2 recognises whose property equals "1"; any
                // throwable caches false.
                pcShareSupported = DeviceUtil2.isVivo() && "1".equals(SystemProperties.get("persist.vivo.support.pcshare"));
            }
            catch (Throwable ignore) {
                pcShareSupported = false;
            }
        }
        return pcShareSupported;
    }

    public static boolean isSpecialDeviceSupported() {
        Application app = AppContext2.getInstance().getApplication();
        return FoldableDeviceUtils.isFoldable(app) || isHonorPostureSupported(app);
    }

    public static boolean isSamsungFoldDevice() {
        // Matched by substrings of Build.MODEL.
        return DeviceUtil2.isSamsung() && (Build.MODEL.contains("SM-F9") || Build.MODEL.contains("SM-W202"));
    }

    public static boolean isHonorPostureSupported(Context context) {
        // The first result is cached for good, so later calls ignore their context; a false from a
        // null context stays cached too.
        if (honorPostureSupported != null) {
            return honorPostureSupported;
        }
        honorPostureSupported = checkHonorPostureFeature(context);
        return honorPostureSupported;
    }

    public static boolean checkHonorPostureFeature(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        // Needs both the manufacturer string, compared ignoring case, and the posture system
        // feature.
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER)
                && pm.hasSystemFeature("com.hihonor.hardware.sensor.posture");
    }

}
