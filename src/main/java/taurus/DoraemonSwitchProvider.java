/*
 * Answers Doraemon's feature-switch queries from XPN configuration and logs each boolean and
 * string lookup at warn level. Boolean lookups first pass the caller's default through
 * resolveSwitch, which forces false for four push-related keys. A configured value then overrides
 * that default.
 */
package taurus;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.doraemon.IDoraemonSwitchProvider;

public class DoraemonSwitchProvider extends IDoraemonSwitchProvider {
    @Override
    public boolean isSupportSuperLongImageOpt() {
        // When the encrypt module's feature is closed, the config is not read and the optimization
        // is on.
        if (!OpenEncryptModule.getInstance().isFeatureOpen()) {
            return true;
        }

        return AppConfig2.getBoolean("support_long_image_opt", true);
    }

    @Override
    public boolean appendPortToHost() {
        return AppConfig2.INSTANCE.isEnableAppendPortToHost();
    }

    @Override
    public boolean isFeatureOpen(String bundleName, String featureCode, boolean defaultVal) {
        boolean defaultValue = resolveSwitch(featureCode, defaultVal);
        // The configured value wins over the resolved default. For example,
        // vivo_push_profile_id_v3_android asked with default true returns false unless the config
        // holds a value for it.
        boolean value = XpnConfigUtil.getBooleanConfig(featureCode, defaultValue);
        ImLog.logWarn("TaurusDoraemonSwitchProvider", "isFeatureOpen, key: " + featureCode
                + " config: " + value +
                " defaultValue: " + defaultValue);
        return value;
    }

    @Override
    public String getABKeyString(String bundleName, String featureCode, String defaultVal) {
        // String lookups skip resolveSwitch, so the caller's default reaches the config unchanged.
        String value = XpnConfigUtil.getStringConfig(featureCode, defaultVal);
        ImLog.logWarn("TaurusDoraemonSwitchProvider", "getABKeyString, key: " + featureCode
                + " config: " + value +
                " defaultValue: " + defaultVal);
        return value;
    }

    @Override
    public boolean getBooleanSwitchValue(String bundleName, String featureCode, boolean newDefaultVal, boolean ignoreABBalancer) {
        boolean defaultValue = resolveSwitch(featureCode, newDefaultVal);
        boolean value = XpnConfigUtil.getBooleanConfig(featureCode, defaultValue);
        ImLog.logWarn("TaurusDoraemonSwitchProvider", "getBooleanSwitchValue, key: " + featureCode
                + " config: " + value +
                " defaultValue: " + defaultValue);
        return value;
    }

    private boolean resolveSwitch(String featureCode, boolean defaultVal) {
        boolean resolvedValue = defaultVal;

        // Only the default changes for these four keys; every other key keeps defaultVal.
        if ("huawei_push_profile_id_v2_android".equals(featureCode)) {
            return false;
        }
        if ("vivo_push_profile_id_v3_android".equals(featureCode)) {
            return false;
        }
        if ("reg_xpn_backup_request_android".equals(featureCode)) {
            return false;
        }
        if ("unreg_xpn_backup_request_android".equals(featureCode)) {
            return false;
        }
        return resolvedValue;
    }

    @Override
    public boolean fixImgHasCacheAnrEnable() {
        // This hook and the next are fixed on, whatever the configuration says.
        return true;
    }

    @Override
    public boolean isTraceInfoForceUseWorkThread() {
        return true;
    }
}
