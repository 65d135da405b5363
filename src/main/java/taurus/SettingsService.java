package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

/**
 * Reads and writes personal settings through the settings source the application sets at start
 * (setSettingSource). Before a source is set no setting is known and updates fail.
 */
public class SettingsService {

    private static final SettingsService INSTANCE = new SettingsService();

    private volatile CloudSettingService source;

    private SettingsService() {
    }

    public static SettingsService getInstance() {
        return INSTANCE;
    }

    public void setSettingSource(CloudSettingService source) {
        this.source = source;
    }

    public CloudSetting getSetting(String group, String key) {
        CloudSettingService s = source;
        return s != null ? s.getSetting(group, key) : null;
    }

    public void updateString(String group, String key, String value, CloudSetting.EffectScopeType scope,
                             boolean isUevent, Callback<CloudSetting> callback) {
        CloudSettingService s = source;
        if (s == null) {
            if (callback != null) {
                callback.onException("-1", "no setting source");
            }
            return;
        }
        s.updateString(group, key, value, scope, isUevent, callback);
    }
}
