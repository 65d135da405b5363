/*
 * Declares the feature-switch service, registered as module_featureSwitch and found through
 * ServiceLocator. The one-argument check reports every feature as open, the two-argument check
 * returns the caller's default, and preload does nothing.
 */
package com.alibaba.android.dingtalk.userbase;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

@RegisterPlugin("module_featureSwitch")
public class FeatureSwitchInterface extends ServiceImpl {
    public static FeatureSwitchInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(FeatureSwitchInterface.class);
    }

    public FeatureSwitchInterface() {}

    public FeatureSwitchInterface(boolean flag) {
        super(flag);
    }

    public boolean isFeatureOpen (String value) {
        return true;
    }
    public boolean isFeatureOpen (String valuse, boolean defaultValue) { return defaultValue; }
    public void preload() {}
}
