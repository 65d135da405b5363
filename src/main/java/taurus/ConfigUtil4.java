/*
 * Reads tenant-level settings from the ConfigService that TaurusSdk returns, always under the
 * "tenant_config" group. When no service is registered, each getter returns the caller's default,
 * or an empty string for getString. Integers are stored as strings and parsed here.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

public class ConfigUtil4 {

    public static String USER_TRACE_ENABLE_KEY = "user_network_trace_enable";
    public static String NDR_TRACE_ENABLE_KEY = "ndr_trace_enable";

    public static boolean getBoolean(String name, boolean defaultValue) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        return configService != null ? configService.getBoolean("tenant_config", name, defaultValue) : defaultValue;
    }

    public static String getString(String key) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        return configService != null ? configService.getString("tenant_config", key, "") : "";
    }

    public static int getInt(String key, int defaultValue) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            try {
                // The default is passed as its string, so a missing key parses back to
                // defaultValue. A malformed value prints the stack trace and also returns
                // defaultValue.
                String intString = configService.getString("tenant_config", key, String.valueOf(defaultValue));
                return Integer.parseInt(intString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Same result as getInt, but it catches any Exception from parsing and logs the message
     * through TaurusLogger instead of printing a stack trace.
     */
    public static int getIntOrLog(String key, int defaultValue) {

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            String intString = configService.getString("tenant_config", key, String.valueOf(defaultValue));
            try {
                return Integer.parseInt(intString);
            } catch (Exception e) {
                TaurusLogger.error("User-Impl", "UserConfigUtil", e.getMessage());
            }
        }
        return defaultValue;
    }
}
