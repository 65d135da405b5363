package dingtalk.alipay.mobile.nebulax.resource.api.config;

import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.ConfigStorage;

/**
 * Reads the resource module's configuration values, as saved in ConfigStorage.
 */
public class ResourceConfigs {

    public static String getConfig(String key, String defValue) {
        String value = new ConfigStorage().getConfigValue(key, defValue);
        return value != null ? value : defValue;
    }
}
