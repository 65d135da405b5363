/*
 * Checks the bluetooth adapter state and the runtime permissions that beacon scanning needs, using
 * the application context.
 */
package com.alibaba.lightapp.runtime.device.beacon.kaoqin;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import taurus.AppContext2;

/** Bluetooth state for beacon check-in. */
public class BleUtils {

    /**
     * False both when the device has no adapter and when bluetooth is switched off.
     */
    public static boolean isEnableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Whether the app may scan for beacons: location, and from Android 12 bluetooth scanning. */
    public static boolean hasPermissions() {
        Context context = AppContext2.getInstance().getApplication();
        // Without an application context no permission can be checked, so the answer is no.
        if (context == null) {
            return false;
        }
        if (!granted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }
        // Below Android 12 fine location alone is enough; from Android 12 the scan permission must
        // also be granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || granted(context, "android.permission.BLUETOOTH_SCAN");
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
