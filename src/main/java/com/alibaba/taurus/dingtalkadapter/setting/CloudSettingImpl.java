/*
 * Answers cloud-setting lookups from local sources. getSetting hands out a MockCloudSetting only
 * for a fixed set of module and key pairs. Each such object works out its value on every getValue
 * call, either from live services or from PreferenceStore. The six-argument updateString writes
 * the same PreferenceStore entry that getValue reads, so keys without a computed value read back
 * what was written. The remaining members return fixed values or do nothing.
 */
package com.alibaba.taurus.dingtalkadapter.setting;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import java.util.ArrayList;

import taurus.CloudSettingListener;
import taurus.PreferenceStore;
import taurus.SpecialFocusModelManager;
import taurus.TaurusSdk;
import taurus.UserSettings;

public class CloudSettingImpl implements CloudSettingService {

    /**
     * Holds only the module and key and caches no value, so each getValue reflects the current
     * service or preference state.
     */
    static class MockCloudSetting implements CloudSetting {
        private final String module;
        private final String key;

        public MockCloudSetting(String category, String name) {
            this.module = category;
            this.key = name;

        }

        @Override
        public String getModuleName() {
            return module;
        }

        @Override
        public EffectScopeType getEffectScope() {
            return null;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getValue() {
            // This key always reads "0", whatever its module and whatever is stored.
            if ("f_lightapp_disable_weex_error_reporter".equals(key)) {
                return "0";
            }
            if (TextUtils.equals(key, "just_hide_boss_chat")) {
                UserSettings userSettings = TaurusSdk.getService(UserSettings.class);
                if (userSettings != null) {
                    // Reads "1" when boss chat is hidden or the switch is off; for example, hidden
                    // false with the switch off still gives "1". If UserSettings is not
                    // registered, control falls through to the stored preference.
                    return (userSettings.isBossChatHidden() || !userSettings.isSwitchEnabled()) ? "1" : "0";
                }
            } else if (TextUtils.equals(key, "streamline_mode_enabled")) {
                boolean open = IMInterface.getInterfaceImpl().isSessionEfficientModeOpen();
                return open ? "1" : "0";
            } else if (TextUtils.equals(key, "efficient_suit_switch")) {
                return SpecialFocusModelManager.Companion.getInstance().buildConcernVipSettings();
            }
            // The stored entry's name is the module and key joined with no separator, e.g.
            // "user_settings" + "im_not_disturb_only_at_msgs". An unset entry reads as an empty
            // string.
            return PreferenceStore.getString(module + key, "");
        }

    }

    @Override
    public boolean bulkMerge(ArrayList<CloudSetting> settings) {
        return false;
    }

    @Override
    public void updateString(String category, String key, String value, CloudSetting.EffectScopeType effectScopeType, boolean isUevent, Callback<CloudSetting> integerCallback) {
        // The value is stored before the lookup, so the returned setting's getValue already sees
        // it. For pairs that getSetting does not list, the callback receives null.
        PreferenceStore.putString(category + key, value);
        CloudSetting setting = getSetting(category, key);
        integerCallback.onSuccess(setting);
    }

    @Override
    public void updateString(String category, String key, String value, CloudSetting.EffectScopeType effectScopeType, Callback<CloudSetting> callback) {

    }

    @Override
    public void getString(String module, String menu, final Callback<String> callback) {

    }

    @Override
    public CloudSetting getSetting(String module, String menu) {
        // The weex key matches under any module; each other key matches only with its listed
        // module, and every other pair gives null.
        if ("f_lightapp_disable_weex_error_reporter".equals(menu)
                || (TextUtils.equals("user_settings", module) && TextUtils.equals(menu, "im_not_disturb_only_at_msgs"))
                || (TextUtils.equals("dt_secret_chat", module) && TextUtils.equals(menu, "secret_chat_icon"))
                || (TextUtils.equals("dt_safe", module) && TextUtils.equals(menu, "just_hide_boss_chat"))
                || (TextUtils.equals("user_settings", module) && TextUtils.equals("streamline_mode_enabled", menu))) {
            return new MockCloudSetting(module, menu);
        } else if (TextUtils.equals("user_settings", module) && TextUtils.equals(menu, "efficient_suit_switch")) {
            return new MockCloudSetting(module, menu);
        }
        return null;
    }

    @Override
    public void getLatestSetting(Callback<Void> callback) {

    }

    @Override
    public long getVersion() {
        return 0;
    }

    @Override
    public void updateVersion(long version) {

    }

    @Override
    public void reset(long version, String reason) {

    }

    @Override
    public void addCloudSettingListener(CloudSettingListener cloudSettingListener) {
    }
}
