package com.alibaba.wukong.settings;

import com.alibaba.wukong.Callback;

import java.util.ArrayList;

import taurus.CloudSettingListener;

/**
 * The IM engine's personal-settings service (IMEngine.getIMService(CloudSettingService.class)):
 * reads, updates and syncs settings by module and key, and tells listeners of changes.
 */
public interface CloudSettingService {

    boolean bulkMerge(ArrayList<CloudSetting> settings);

    void updateString(String module, String key, String value, CloudSetting.EffectScopeType scope, boolean isUevent,
            Callback<CloudSetting> callback);

    void updateString(String module, String key, String value, CloudSetting.EffectScopeType scope,
            Callback<CloudSetting> callback);

    void getString(String module, String key, Callback<String> callback);

    CloudSetting getSetting(String module, String key);

    void getLatestSetting(Callback<Void> callback);

    long getVersion();

    void updateVersion(long version);

    void reset(long version, String reason);

    void addCloudSettingListener(CloudSettingListener listener);
}
