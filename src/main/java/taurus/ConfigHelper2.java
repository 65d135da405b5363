/*
 * Reads app and tenant configuration values through the SDK's ConfigService, with fixed fallbacks
 * when the service is not registered. The static strings are config key names.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

public class ConfigHelper2 {
    public static String contactSearchFilterEntrance = "contact_search_filter_entrance";
    public static String mainSearchCustom = "dg_main_search_custom";
    public static String mainSearchApplicationsUrl = "dg_main_search_applications_url";
    // 全局搜索排序取值搜索能力的顺序
    public static String fixSearchResultOrder = "dg_fix_search_result_order";

    public static boolean getBooleanConfig(String key) {
        ConfigService service = TaurusSdk.getService(ConfigService.class);
        if(service!=null) {
            // A missing key defaults to "true". Any value other than "true" in any case parses to
            // false, and the method also returns true when there is no service.
            return Boolean.parseBoolean(service.getConfig("app_config",key,"true"));
        } else {
            return true;
        }
    }

    public static String getTenantConfig(String key,String def){
        ConfigService service = TaurusSdk.getService(ConfigService.class);
        if(service!=null) {
            return service.getConfig("tenant_config",key,def);
        } else {
            // When the service is missing, this returns an empty string rather than def.
            return "";
        }
    }
}
