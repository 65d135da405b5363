package dingtalk.alipay.mobile.nebulax.resource.storage.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A resource configuration key and its value; the key is the row id, so saving a key again
 * replaces its value.
 */
@DatabaseTable(tableName = "resource_config")
public class ResourceConfigBean {
    @DatabaseField(id = true, columnName = "config_key")
    private String configKey;
    @DatabaseField(columnName = "config_value")
    private String configValue;

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
