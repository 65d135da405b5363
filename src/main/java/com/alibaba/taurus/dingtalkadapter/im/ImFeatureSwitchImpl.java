package com.alibaba.taurus.dingtalkadapter.im;

import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;

import taurus.FeatureSwitch3;

/**
 * Feature switches of the IM module, answered by the app's feature switch provider.
 */
public class ImFeatureSwitchImpl extends FeatureSwitchInterface {

    @Override
    public boolean isFeatureOpen(String value) {
        return FeatureSwitch3.isFeatureOpen(value);
    }

    @Override
    public boolean isFeatureOpen(String value, boolean defaultValue) {
        return FeatureSwitch3.isFeatureOpenOrDefault(value, defaultValue);
    }
}
