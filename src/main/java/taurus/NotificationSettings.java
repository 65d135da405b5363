package taurus;

import android.net.Uri;

import com.alibaba.android.dingtalkbase.notification.Sound;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.google.gson.Gson;

public class NotificationSettings {

    /**
     * 检测设备通知开关是否打开
     */
    public boolean isNotificationEnabled() {
        // Only the value "1" means enabled and any other value means disabled. A missing setting
        // counts as enabled.
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("notification_settings", "notification_enabled");
        if (setting != null) {
            return "1".equals(setting.getValue());
        }
        return true;
    }

    /**
     * 详情展示
     */
    public boolean isDetailShown() {
        // Same rule for show_detail under wk_xpn: only "1" means shown, and a missing setting
        // counts as shown.
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("wk_xpn", "show_detail");
        if (setting != null) {
            return "1".equals(setting.getValue());
        }
        return true;
    }

    /**
     * 是否免打扰
     */
    public boolean isMuted(String cid) {
        // Always reports not muted, whatever cid is given.
        return false;
    }

    /**
     * 角标是否开启
     */
    public boolean isBadgeEnabled() {
        // Always reports badges as off.
        return false;
    }

    /**
     * 获取通道组
     */
    public NotifySettings getChannelGroup() {
        // This and the other channel getters always return null, so callers must handle null.
        return null;
    }

    /**
     * 获取默认消息通道
     */
    public NotifySettings getDefaultChannel() {
        return null;
    }

    /**
     * 铃声默认通道
     */
    public NotifySettings getAlertChannel() {
        return null;
    }

    /**
     * 静音通道
     */
    public NotifySettings getSilentChannel() {
        return null;
    }

    public NotifySettings getPreferredChannel() {
        return null;
    }

    /**
     * This and the next three methods do nothing and never invoke the callback.
     */
    public void saveSettings(NotifySettings notifySettings, Callback<CloudSetting> callback) {
    }

    public void updateSettings(NotifySettings notifySettings, Callback<CloudSetting> callback) {
    }

    public void loadSettings(NotifySettings notifySettings, Callback<CloudSetting> callback) {
    }

    public void syncSettings(NotifySettings notifySettings, Callback<CloudSetting> callback) {
    }

    /**
     * Returns null for every sound id and source.
     */
    public Uri getRingtoneUri(int soundId, int from) {
        return null;
    }

    public Sound getSound(int soundId, int from) {
        return null;
    }

    /**
     * The sound and vibration of one message kind, kept as a JSON personal setting under
     * "notification_settings". Without a stored value, the device's own setting of that kind
     * (SettingsManager, types 1 normal, 2 ding, 3 special, 4 at) is returned.
     */
    private NotifySettings getMessageSetting(String key, int type) {
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("notification_settings", key);
        if (setting != null && setting.getValue() != null) {
            try {
                NotifySettings stored = new Gson().fromJson(setting.getValue(), NotifySettings.class);
                if (stored != null) {
                    return stored;
                }
            } catch (RuntimeException e) {
                // An unreadable value falls back to the local setting below.
            }
        }
        return new NotifySettings(SettingsManager.INSTANCE.getMsgSound(type), SettingsManager.INSTANCE.isMsgVibrate(type));
    }

    private void saveMessageSetting(String key, NotifySettings notifySettings, Callback<CloudSetting> callback) {
        if (notifySettings == null) {
            return;
        }
        IMEngine.getIMService(CloudSettingService.class).updateString("notification_settings", key,
                new Gson().toJson(notifySettings), CloudSetting.EffectScopeType.ALL, callback);
    }

    public NotifySettings getNormalMessageSetting() {
        return getMessageSetting("normal_msg", 1);
    }

    public NotifySettings getDingMessageSetting() {
        return getMessageSetting("ding_msg", 2);
    }

    public NotifySettings getSpecialMessageSetting() {
        return getMessageSetting("special_msg", 3);
    }

    public NotifySettings getAtMessageSetting() {
        return getMessageSetting("at_msg", 4);
    }

    public void saveNormalMessageSetting(NotifySettings notifySettings, Callback<CloudSetting> callback) {
        saveMessageSetting("normal_msg", notifySettings, callback);
    }

    public void saveDingMessageSetting(NotifySettings notifySettings, Callback<CloudSetting> callback) {
        saveMessageSetting("ding_msg", notifySettings, callback);
    }

    public void saveSpecialMessageSetting(NotifySettings notifySettings, Callback<CloudSetting> callback) {
        saveMessageSetting("special_msg", notifySettings, callback);
    }

    public void saveAtMessageSetting(NotifySettings notifySettings, Callback<CloudSetting> callback) {
        saveMessageSetting("at_msg", notifySettings, callback);
    }

    /**
     * Whether the notification switch of one message kind ("ding", "vip", "vipWithMe", "atMe",
     * "normal", "singleChat") is on: only "1" means on, a missing setting counts as on.
     */
    public boolean isSwitchOn(String key) {
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("notification_switch", key);
        if (setting != null) {
            return "1".equals(setting.getValue());
        }
        return true;
    }

    /**
     * Whether tapping a message notification opens its conversation: only "1" means yes, a
     * missing setting counts as yes.
     */
    public boolean isOpenConversationEnabled() {
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("notification_settings", "open_conversation");
        if (setting != null) {
            return "1".equals(setting.getValue());
        }
        return true;
    }

    /**
     * The sound of a notification channel type (1 normal, 2 ding, 3 special, 4 at, 5 red packet,
     * 6 long ding) for the stored sound mode: mode 0 (default) or an unknown value gives the
     * type's default sound.
     */
    public Sound getChannelSound(int channelType, int soundMode) {
        Sound sound = soundMode == 0 ? null : Sound.fromValue(soundMode);
        if (sound != null) {
            return sound;
        }
        switch (channelType) {
            case 2:
                return Sound.Sound_DING_DEFAULT;
            case 3:
                return Sound.Sound_SPECIAL_DEFAULT;
            case 4:
                return Sound.Sound_AT_DEFAULT;
            case 5:
                return Sound.Sound_REDPACKET_DEFAULT;
            case 6:
                return Sound.Sound_DING_LONG_SOUND_DEFAULT;
            default:
                return Sound.Sound_IM_DEFAULT;
        }
    }

    /**
     * The resource uri of that sound; null for no sound.
     */
    public Uri getSoundUri(int channelType, int soundMode) {
        Sound sound = getChannelSound(channelType, soundMode);
        if (sound == null || sound.getRawId() == 0) {
            return null;
        }
        return Uri.parse("android.resource://" + AppContext2.getInstance().getApplication().getPackageName()
                + "/" + sound.getRawId());
    }
}
