/*
 * Starts DeviceOwnerService inside this app for the given context. Any exception is logged and
 * swallowed, so callers get no sign that the start failed.
 */
package com.obvivex.emmsdk.core.client;

import android.content.Context;
import android.content.Intent;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.service.DeviceOwnerService;

/**
 * Starts the client's own services in the current user before another user binds to them.
 */
public class ClientServiceManager {

    private static final ClientServiceManager INSTANCE = new ClientServiceManager();

    public static ClientServiceManager getInstance() {
        return INSTANCE;
    }

    public void startServices(Context context) {
        try {
            Intent intent = new Intent(context, DeviceOwnerService.class);
            // Pins the intent to this app's own package.
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        } catch (Exception e) {
            NsLog.e("ClientServiceManager", "startServices failed: " + e);
        }
    }
}
