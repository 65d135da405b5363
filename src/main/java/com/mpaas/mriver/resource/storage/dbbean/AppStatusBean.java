package com.mpaas.mriver.resource.storage.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per app: the version and package type installed, where it was unpacked and when it
 * was first installed. AppStatusStorage looks rows up by "appId", "version" and
 * "installedPackageType". The columns but the package type are the nebulax storage's bean's.
 */
@DatabaseTable(tableName = "app_status")
public class AppStatusBean extends dingtalk.alipay.mobile.nebulax.resource.storage.dbbean.AppStatusBean {
    @DatabaseField(columnName = "installedPackageType")
    private int installedPackageType;

    public int getInstalledPackageType() {
        return installedPackageType;
    }

    public void setInstalledPackageType(int installedPackageType) {
        this.installedPackageType = installedPackageType;
    }
}
