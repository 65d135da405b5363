package com.alibaba.lightapp.runtime.feature;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

/**
 * Config switches of the light app runtime that the config service (its "lemon" switches) holds
 * by group and key.
 */
public class RuntimeConfigSwitchManager {

    private static final RuntimeConfigSwitchManager sInstance = new RuntimeConfigSwitchManager();

    public static RuntimeConfigSwitchManager getInstance() {
        return sInstance;
    }

    /** The switch key of group; defaultValue while the config has none. */
    public boolean isConfigSwitchEnableLemon(String group, String key, boolean defaultValue) {
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue(group, key, defaultValue);
    }
}
