package com.alibaba.taurus.rimetimpl;

import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.taurus.config.ConfigService;

import taurus.TaurusSdk;

/**
 * The realm (organisation) settings of this app come from the tenant config; everything else keeps
 * RealmInterface's neutral answers, as the app has no exclusive realm.
 */
public class RealImInterfaceImpl extends RealmInterface {

    @Override
    public boolean getSettingConfigBoolean(String key, boolean defaultValue) {
        // Without a ConfigService the caller's default stands.
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        return configService != null ? configService.getTenantBoolean(key, defaultValue) : defaultValue;
    }

    @Override
    public String getSettingConfigString(String key, String defaultValue) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        return configService != null ? configService.getTenantString(key, defaultValue) : defaultValue;
    }
}
