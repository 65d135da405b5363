package com.alibaba.wukong.settings;

/**
 * One personal setting kept by the settings service: the module it belongs to, its key, its value
 * and where it takes effect.
 */
public interface CloudSetting {

    String getModuleName();

    EffectScopeType getEffectScope();

    String getKey();

    String getValue();

    /** Where a setting takes effect. */
    enum EffectScopeType {
        ALL
    }
}
