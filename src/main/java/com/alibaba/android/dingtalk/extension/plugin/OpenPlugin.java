/*
 * Keeps the bundle context passed to setBundle and reads the app id from it; getBundleId returns
 * that same app id.
 */
package com.alibaba.android.dingtalk.extension.plugin;

import taurus.BundleContext2;

@Deprecated
public abstract class OpenPlugin {

    private BundleContext2 mBundle;

    public void setBundle(BundleContext2 bundle) {
        this.mBundle = bundle;
    }

    public BundleContext2 getBundle() {
        return mBundle;
    }

    @Deprecated
    public String getAppId() {
        // Null before setBundle is called, or after it is given null.
        if (mBundle != null) {
            return mBundle.getAppId();
        }

        return null;
    }

    public String getBundleId() {
        return getAppId();
    }
}
