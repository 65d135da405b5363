package taurus;

import com.alibaba.taurus.config.ConfigService;

/**
 * 特性开关
 */
public class FeatureFlags {
    
    /**
     * Read from the navigator on every call, never cached.
     */
    public static boolean isConfigFlagEnabled() {
        return AppContext2.getInstance().getNavigator().isFlagEnabled();
    }

    /**
     * Whether custom conversation categories can be added (and their fold time set) in the
     * category manager: the app_config switch custom_category, off when unset or with no
     * ConfigService.
     */
    public static boolean isCustomCategoryEnabled() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        return configService != null && configService.getBoolean("app_config", "custom_category", false);
    }
}
