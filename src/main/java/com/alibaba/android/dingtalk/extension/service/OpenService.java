package com.alibaba.android.dingtalk.extension.service;

/**
 * Base of the services a bundle gets through NativeOpenServiceManager / BundleContext. Each
 * instance is bound to the bundle it serves with setBundleId and then initialised with init.
 */
public abstract class OpenService implements IService {

    private String bundleId;

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    /**
     * Whether each bundle gets an instance of its own; shared by all bundles unless overridden.
     */
    public boolean isBundleIdSensitive() {
        return false;
    }

    /**
     * Called after setBundleId, on each lookup; services that need no set-up keep this as is.
     */
    public void init() {
    }
}
