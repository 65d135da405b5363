package taurus;

import com.alibaba.wukong.settings.CloudSetting;

import java.util.List;

/**
 * Told by the settings service of the settings that changed.
 */
public interface CloudSettingListener {

    void onCloudSettingsChanged(List<CloudSetting> settings);
}
