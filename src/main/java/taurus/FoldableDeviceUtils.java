package taurus;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the device folds: a known Samsung fold model, or a device that reports a hinge
 * angle sensor. The answer is cached for the life of the process.
 */
public class FoldableDeviceUtils {
    private static final String FEATURE_SENSOR_HINGE_ANGLE = "android.hardware.sensor.hinge_angle";

    private static Boolean foldable;

    public static boolean isFoldable(Context context) {
        if (foldable != null) {
            return foldable;
        }
        if (DeviceFeatures.isSamsungFoldDevice()) {
            foldable = true;
            return true;
        }
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        foldable = pm.hasSystemFeature(FEATURE_SENSOR_HINGE_ANGLE);
        return foldable;
    }
}
