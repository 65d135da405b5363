/*
 * Subclasses choose behaviour by overriding the hooks that return false here. The lookups read
 * only isEnabledByDefault and isDisabledByDefault; the debug, beta and always-on hooks are
 * consulted nowhere in this class. Every named getter below passes a fixed key and default through
 * isFeatureEnabled to isEnabledFor, so overriding isEnabledFor changes them all.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

/**
 * Feature switch that the app reaches through AppContext2.getNavigator() and
 * PatchProcessorHolder. Each feature is read from the "feature_switch" group of the remote
 * configuration; without a config service the default stands. A switch that is enabled (or
 * disabled) by default answers that for every feature.
 */
public abstract class PatchProcessor {

    private static final String GROUP = "feature_switch";

    public boolean isDebugOnly() {
        return false;
    }

    public boolean isBetaOnly() {
        return false;
    }

    public boolean isEnabledByDefault() {
        return false;
    }

    public boolean isDisabledByDefault() {
        return false;
    }

    public boolean isAlwaysOn() {
        return false;
    }

    /**
     * Forced-on is tested before forced-off, so a subclass returning true from both reads every
     * feature as enabled.
     */
    public boolean isEnabledFor(String featureName, boolean aDefault) {
        if (isEnabledByDefault()) {
            return true;
        }
        if (isDisabledByDefault()) {
            return false;
        }
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        // A null feature name gets the caller's default without asking the config service.
        if (configService == null || featureName == null) {
            return aDefault;
        }
        return configService.getBoolean(GROUP, featureName, aDefault);
    }

    public boolean isFeatureEnabled(String featureName, boolean aDefault) {
        return isEnabledFor(featureName, aDefault);
    }

    /**
     * String values skip the forced-on and forced-off hooks; only a missing service or name falls
     * back to aDefault.
     */
    public String getFeatureValue(String featureName, String aDefault) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService == null || featureName == null) {
            return aDefault;
        }
        return configService.getString(GROUP, featureName, aDefault);
    }

    public boolean isFlagEnabled() {
        return isFeatureEnabled("f_gaea_flag", false);
    }

    public boolean isCoreFeature() {
        return isFeatureEnabled("f_gaea_core", false);
    }

    public boolean isEnabled() {
        return isFeatureEnabled("f_base_enabled", false);
    }

    /**
     * The only switch here whose default is true: with no config service it reads as enabled
     * unless a forced-off hook says otherwise.
     */
    public boolean isChannelEnabled() {
        return isFeatureEnabled("f_notification_channel", true);
    }

    public boolean isRegisterCompatEnabled() {
        return isFeatureEnabled("f_register_receiver_compat", false);
    }

    public boolean isHighResolutionSupported() {
        return isFeatureEnabled("f_video_high_resolution", false);
    }

    public boolean isMediumResolutionSupported() {
        return isFeatureEnabled("f_video_medium_resolution", false);
    }

    public boolean isWhiteEnabled() {
        return isFeatureEnabled("f_video_encode_white", false);
    }

    public String getWhiteFormats() {
        return getFeatureValue("f_video_encode_white_formats", "");
    }
}
