/*
 * Extends ExternalDiskService with a RawConfig slot that callers fill through setRawConfig and
 * read back through getRawConfig; it stays null until set.
 */
package com.alibaba.taurus.disk.core;

import taurus.RawConfig;
import taurus.RawConfigHolder;

public class ExternalDiskService$$Impl extends com.alibaba.taurus.disk.core.ExternalDiskService implements RawConfigHolder {
    private RawConfig rawConfig;

    public ExternalDiskService$$Impl() {
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }
}
