/*
 * A lazily created singleton holding the application context, so a passed Activity is not
 * retained. Each order is delegated, and its boolean result is logged and returned unchanged, with
 * no retry.
 */
package com.obvivex.emmsdk.core.power;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.manager.miui.MiuiPluginManager;

/**
 * Power orders of the device-management command (cmd 39): shutting down goes through the vendor
 * plugin, wiping through the device admin's factory reset.
 */
public class DevicePowerManager {

    private static final String TAG = "DevicePowerManager";
    private static DevicePowerManager instance;

    private final Context context;

    private DevicePowerManager(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so two first callers cannot build two instances; contexts passed after the
     * first are ignored.
     */
    public static synchronized DevicePowerManager getInstance(Context context) {
        if (instance == null) {
            instance = new DevicePowerManager(context);
        }
        return instance;
    }

    public boolean shutdownDevice() {
        boolean result = MiuiPluginManager.getInstance(context).shutdownDevice();
        NsLog.d(TAG, "shutdownDevice:" + result);
        return result;
    }

    public boolean wipeDevice() {
        boolean result = DeviceAdminHelper.getInstance(context).factoryReset(false);
        NsLog.d(TAG, "wipeDevice:" + result);
        return result;
    }
}
