/*
 * An abstract settings API that joins preloading, querying and initialization; getInstance returns
 * the registry's single store for each namespace and nick pair.
 */
package com.alibaba.sdk.android.settingservice;

import com.alibaba.sdk.android.settingservice.core.SettingInstanceRegistry;

public abstract class EmasSettingService implements PreLoader, SettingQuerier, Initializer {

    public static EmasSettingService getInstance(String namespace, String nick) {
        return SettingInstanceRegistry.getInstance().getOrCreate(namespace, nick);
    }
}
