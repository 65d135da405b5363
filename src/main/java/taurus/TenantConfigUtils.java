/*
 * Reads tenant settings from the "tenant_config" group of ConfigService, falling back to a default
 * when the service is not registered; the key constants name the settings callers look up.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

public class TenantConfigUtils {

    public static String enableAddContactsKey = "enableAddContacts";
    public static String contactIsOrgTopKey = "contact_is_org_top";
    public static String orgEmployeeCountHideKey = "org_employee_count_hide";
    public static String contactIsCreateChatGroupKey = "contact_is_create_chat_group";
    public static String useNewConfirmViewKey = "use_new_confirm_view";

    public static String getTenantConfig(String key) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        String result = "";
        if (configService != null) {
            // An empty string is both the default passed for a missing key and the result without
            // the service.
            result = configService.getString("tenant_config", key, "");
        }
        return result;
    }

    public static boolean getTenantConfigBoolean(String key, boolean def) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        boolean result = def;
        if (configService != null) {
            result = configService.getBoolean("tenant_config", key, def);
        }
        return result;
    }
}
