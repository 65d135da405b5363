/*
 * On start, creates a PermissionCheckerImpl on Honor devices and registers it with TaurusSdk as
 * the PermissionChecker2 service; stop unregisters it.
 */
package com.alibaba.taurus.android.permission;

import com.alibaba.dinggov.util.DeviceUtil;

import java.util.Map;

import taurus.TaurusSdk;
import taurus.ServiceLifecycle;
import taurus.PermissionCheckerImpl;
import taurus.PermissionChecker2;

public class PrivatePermissionKitActivator extends ServiceLifecycle {

    private PermissionChecker2 privatePermissionService = null;

    public PrivatePermissionKitActivator() {
    }

    @Override
    public void start(Map<String, Object> params) {
        // The device checks run in order, and only the Honor branch assigns a service.
        if(DeviceUtil.isHonor()) {
            privatePermissionService = new PermissionCheckerImpl();
        }else if(DeviceUtil.isVivo()){
        }

        TaurusSdk.registerService(PermissionChecker2.class, privatePermissionService);
    }

    @Override
    public void stop() {
        // It unregisters only when start created a service instance.
        if(null!=privatePermissionService){
            TaurusSdk.unregisterService(PermissionChecker2.class);
        }
    }

    @Override
    public void lazyInit() {
    }
}
