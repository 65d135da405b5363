package com.alibaba.lightapp.runtime.device.beacon;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import taurus.AppContext2;

/** Beacon support of the device. */
public class LightBeaconManager {

    /** Whether the device can scan for beacons at all: it has bluetooth low energy. */
    public static boolean checkAvailability() {
        Context context = AppContext2.getInstance().getApplication();
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && BluetoothAdapter.getDefaultAdapter() != null;
    }
}
