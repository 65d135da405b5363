/*
 * Declares a service lookup by app id and service class, and obtains its implementation through
 * the ServiceLocator2 plugin lookup keyed by this class.
 */
package com.alibaba.android.dingtalk.extension.service;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.ServiceLocator2;

@Deprecated
@kotlin.Deprecated(message = "Please use BundleContext.getService() instead")
@RegisterPlugin("exclusive_nativeService_manager")
public abstract class NativeOpenServiceManager {

    public abstract OpenService getService(String appId, Class<? extends OpenService> clazz);

    public static NativeOpenServiceManager getInstance() {
        // Returns null when ServiceLocator2.getInstance() returns null, so a caller can receive a
        // null manager.
        if (ServiceLocator2.getInstance() != null) {
            return ServiceLocator2.getInstance().getPlugin(NativeOpenServiceManager.class);
        }
        return null;
    }
}
