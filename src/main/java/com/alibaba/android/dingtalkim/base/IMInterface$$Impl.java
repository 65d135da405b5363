package com.alibaba.android.dingtalkim.base;

import taurus.RawConfig;
import taurus.RawConfigHolder;
/**
 * The plugin that PluginRegistry builds for IMInterface: the plugin itself, holding the raw config
 * that the slot resolver hands it.
 */
public class IMInterface$$Impl extends IMInterface implements RawConfigHolder {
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
