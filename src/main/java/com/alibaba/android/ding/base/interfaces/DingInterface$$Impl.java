package com.alibaba.android.ding.base.interfaces;

import taurus.RawConfig;
import taurus.RawConfigHolder;
/**
 * The plugin that PluginRegistry builds for DingInterface: the plugin itself, holding the raw
 * config that the slot resolver hands it.
 */
public class DingInterface$$Impl extends DingInterface implements RawConfigHolder {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}
