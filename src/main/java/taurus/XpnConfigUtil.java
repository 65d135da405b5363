/*
 * Reads tenant-level boolean and string settings through the ConfigService that TaurusSdk returns,
 * looked up again on every call. When no service is returned it logs a warning and returns the
 * caller's default instead of failing.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

public class XpnConfigUtil {
    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            return configService.readTenantBoolean(key, defaultValue);
        } else {
            ImLog.logWarn("XpnConfigUtil", "getXpnBooleanConfig configService is null");
            return defaultValue;
        }
    }

    public static String getStringConfig(String key, String defaultValue) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            return configService.readTenantString(key, defaultValue);
        } else {
            ImLog.logWarn("XpnConfigUtil", "getXpnStrConfig configService is null");
            return defaultValue;
        }
    }
}
