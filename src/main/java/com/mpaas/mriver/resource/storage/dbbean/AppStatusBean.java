package com.mpaas.mriver.resource.storage.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per app: the version and package type installed, where it was unpacked and when it
 * was first installed. AppStatusStorage looks rows up by "appId", "version" and
 * "installedPackageType".
 */
@DatabaseTable(tableName = "app_status")
public class AppStatusBean {
    @DatabaseField(id = true, columnName = "appId")
    private String appId;
    @DatabaseField(columnName = "version")
    private String installedVersion;
    @DatabaseField(columnName = "installed_path")
    private String installedPath;
    @DatabaseField(columnName = "update_app_time")
    private String updateAppTime;
    @DatabaseField(columnName = "installedPackageType")
    private int installedPackageType;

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

    public int getInstalledPackageType() {
        return installedPackageType;
    }

    public void setInstalledPackageType(int installedPackageType) {
        this.installedPackageType = installedPackageType;
    }
}
