/*
 * Reads tenant settings from the "tenant_config" namespace of ConfigService and falls back to
 * fixed defaults when the service is not registered. The public static strings are the config keys
 * that callers pass in.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

public class UserConfigUtil {
    public static String changeProfileInfoEnabled = "enableChangeProfileInfo";
    public static String networkDiagnosticEnabled = "enableNetworkDiagnostic";
    public static String addContactsEnabled = "enableAddContacts";
    public static String addDingContactsEnabled = "enableAddDingContacts";
    public static String myContactEntrance = "contact_my_contact_entrance";
    public static String myGroupEntrance = "contact_my_group_entrance";
    public static String resignedUserMainJobLineSwitch = "mozi.fusion.resigned.user.mainjobline.switch";
    public static String attentionEntrance = "contact_attention_entrance";

    /**
     * Reads the value as text with "true" as the default and parses it with Boolean.parseBoolean.
     * Only "true" in any letter case counts as true: "TRUE" gives true, while "yes" or "1" give
     * false. Without a ConfigService it returns true.
     */
    public static boolean getBooleanConfig(String configKey) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            return Boolean.parseBoolean(configService.readString("tenant_config", configKey, "true"));
        } else {
            return true;
        }
    }

    /**
     * Uses the service's own boolean read, so unlike getBooleanConfig the fallback is the caller's
     * defaultValue.
     */
    public static boolean getBooleanConfigWithDefault(String configKey,boolean defaultValue) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            return configService.readBoolean("tenant_config", configKey, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static String getStringConfig(String configKey) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            return configService.readString("tenant_config", configKey, "");
        } else {
            return "";
        }
    }

    /**
     * The default is passed as text and parsed back. A stored value that cannot be parsed, such as
     * "12a" or " 12", is logged and replaced by defaultValue.
     */
    public static int getIntConfig(String configKey, int defaultValue) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            String strValue = configService.readString("tenant_config", configKey, String.valueOf(defaultValue));
            try {
                return Integer.parseInt(strValue);
            } catch (Exception e) {
                TaurusLogger.error("User-Impl", "UserConfigUtil", e.getMessage());
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }
}
