/*
 * Maps one row of the app_status table through ORMLite. The app id is the primary key, so an app
 * has at most one row.
 */
package dingtalk.alipay.mobile.nebulax.resource.storage.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per app: the version installed, where it was unpacked and when it was last updated.
 * AppStatusStorage looks rows up by "appId" and "version".
 */
@DatabaseTable(tableName = "app_status")
public class AppStatusBean {
    /**
     * The primary key is set by the caller rather than generated.
     */
    @DatabaseField(id = true, columnName = "appId")
    private String appId;
    /**
     * The field is named installedVersion but is stored in the column "version"; queries must use
     * the column name.
     */
    @DatabaseField(columnName = "version")
    private String installedVersion;
    @DatabaseField(columnName = "installed_path")
    private String installedPath;
    /**
     * Kept as a String in whatever format the caller stores.
     */
    @DatabaseField(columnName = "update_app_time")
    private String updateAppTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getInstalledVersion() {
        return installedVersion;
    }

    public void setInstalledVersion(String installedVersion) {
        this.installedVersion = installedVersion;
    }

    public String getInstalledPath() {
        return installedPath;
    }

    public void setInstalledPath(String installedPath) {
        this.installedPath = installedPath;
    }

    public String getUpdateAppTime() {
        return updateAppTime;
    }

    public void setUpdateAppTime(String updateAppTime) {
        this.updateAppTime = updateAppTime;
    }

    @Override
    public String toString() {
        return "AppStatusBean{appId=" + appId + ", version=" + installedVersion + ", path=" + installedPath + "}";
    }
}
