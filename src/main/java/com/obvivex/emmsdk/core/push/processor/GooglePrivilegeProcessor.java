package com.obvivex.emmsdk.core.push.processor;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;

import com.obvivex.emmsdk.business.push.PushJsonUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl;

/**
 * Applies the Google app privilege policy: how runtime permission requests of apps are answered
 * (runtimePermissionType 0 asks the user, 1 grants, 2 denies), through the device owner.
 */
public class GooglePrivilegeProcessor {

    private static final String TAG = "GooglePrivilegeProcessor";
    private final Context context;

    public GooglePrivilegeProcessor(Context context) {
        this.context = context;
    }

    /** The runtimePermissionType of the config; 0 (ask the user) when it is absent. */
    public int parseRuntimePermission(String config) {
        int type = PushJsonUtil.getIntByTag(config, "runtimePermissionType");
        return type < 0 ? DevicePolicyManager.PERMISSION_POLICY_PROMPT : type;
    }

    /** Sets the permission policy; only a device or profile owner on M or later can. */
    public void applyRuntimePermission(int type) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        DeviceOwnerManagerImpl owner = DeviceOwnerManagerImpl.getInstance();
        if (!owner.isDeviceOrProfileOwnerApp(context)) {
            NsLog.d(TAG, "not device or profile owner, permission policy not set");
            return;
        }
        try {
            owner.getDevicePolicyManager(context).setPermissionPolicy(owner.getAdminComponent(context), type);
            NsLog.d(TAG, "permission policy set:" + type);
        } catch (Exception e) {
            NsLog.e(TAG, "setPermissionPolicy exception:" + e);
        }
    }
}
