package com.alibaba.android.dingtalk.extension.service;

/**
 * Base of the services a bundle gets through NativeOpenServiceManager / BundleContext. Each
 * instance is bound to the bundle it serves with setBundleId and then initialised with init.
 */
public abstract class OpenService {

    private String bundleId;

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    /**
     * Called after setBundleId, on each lookup; services that need no set-up keep this as is.
     */
    public void init() {
    }
}
