/*
 * Maps one row of the plugin_info table through ORMLite. BeanConverter copies each column to and
 * from the PluginModel field of the same meaning, and sets user_id from the current user.
 */
package dingtalk.alipay.mobile.nebulax.resource.storage.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One installed plugin version of one user; PluginStorage matches rows on "user_id", "app_id"
 * and "version".
 */
@DatabaseTable(tableName = "plugin_info")
public class PluginInfoBean {
    /**
     * Generated row key; it is not carried into PluginModel.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The Java fields are camelCase but the columns are snake_case, so where clauses must use the
     * column names, as DBUtils does with "user_id".
     */
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "app_id")
    private String appId;
    @DatabaseField(columnName = "version")
    private String version;
    /**
     * This column and the three below it are copied unchanged to and from the PluginModel by
     * BeanConverter.
     */
    @DatabaseField(columnName = "developer_version")
    private String developerVersion;
    @DatabaseField(columnName = "require_version")
    private String requireVersion;
    @DatabaseField(columnName = "package_url")
    private String packageUrl;
    @DatabaseField(columnName = "plugin_scene")
    private String pluginScene;

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeveloperVersion() {
        return developerVersion;
    }

    public void setDeveloperVersion(String developerVersion) {
        this.developerVersion = developerVersion;
    }

    public String getRequireVersion() {
        return requireVersion;
    }

    public void setRequireVersion(String requireVersion) {
        this.requireVersion = requireVersion;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getPluginScene() {
        return pluginScene;
    }

    public void setPluginScene(String pluginScene) {
        this.pluginScene = pluginScene;
    }

    @Override
    public String toString() {
        // Leaves out the user and the four descriptive columns.
        return "PluginInfoBean{id=" + id + ", appId=" + appId + ", version=" + version + "}";
    }
}
