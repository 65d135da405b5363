/*
 * Converts a SceneSettingsModel's toolbar fields into a small settings holder for the toolbar
 * settings screen. Its switch and status flags read as on only when the stored number equals 1.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.toolbar.idl.model.SceneSettingsModel;

public class SceneSettings {

    private int switchOn;

    private int statusOn;

    private String settingUrl;

    /**
     * 私聊开关
     */
    private int otoGlobalSwitch;

    public boolean isSwitchOn() {
        return switchOn == 1;
    }

    public boolean isStatusOn() {
        return statusOn == 1;
    }

    public String getSettingUrl() {
        return settingUrl;
    }

    /**
     * Returns null for a null model. Each numeric field goes through NumberUtils.toInt, and the
     * setting URL is copied over as is.
     */
    public static SceneSettings fromModel(SceneSettingsModel settingsModel) {
        if (settingsModel == null) {
            return null;
        }
        SceneSettings settings = new SceneSettings();
        settings.switchOn = NumberUtils.toInt(settingsModel.toolbarSwitch);
        settings.statusOn = NumberUtils.toInt(settingsModel.toolbarStatus);
        settings.settingUrl = settingsModel.toolbarSettingUrl;
        settings.otoGlobalSwitch = NumberUtils.toInt(settingsModel.otoToolbarGlobalSwitch);
        return settings;
    }
}
