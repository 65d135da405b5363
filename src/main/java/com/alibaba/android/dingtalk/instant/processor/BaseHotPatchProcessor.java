package com.alibaba.android.dingtalk.instant.processor;

import com.alibaba.android.dingtalk.instant.PatchConfig;

/**
 * Applies the hot patch, if any, that was installed for this app version.
 */
public abstract class BaseHotPatchProcessor {

    protected final PatchConfig config;

    protected BaseHotPatchProcessor(PatchConfig config) {
        this.config = config;
    }

    public abstract void apply();
}
