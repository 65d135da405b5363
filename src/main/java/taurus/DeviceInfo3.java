package taurus;

import android.os.Build;

import java.io.File;

/**
 * The device as the performance monitor (Olympic) reports it.
 */
public final class DeviceInfo3 {

    /** A developer marks a device for debugging by creating this file (adb shell touch ...). */
    private static final String DEBUG_DEVICE_FILE = "/data/local/tmp/.olympic_debug_device";

    private DeviceInfo3() {
    }

    /** Whether the device is marked for debugging, so every launch is sampled. */
    public static boolean isDebugDevice() {
        return new File(DEBUG_DEVICE_FILE).exists();
    }

    /** Maker, model and Android version, such as "Google Pixel 3, Android 9 (API 28)". */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
