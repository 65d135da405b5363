/*
 * Pairs the platform's ApplicationInfo for a package with the SDK's own AppInfoModel, so both
 * travel as one value; it only stores and returns them.
 */
package com.obvivex.emmsdk.base.model;

import android.content.pm.ApplicationInfo;

public class AppInfoHelpModel {
    private ApplicationInfo appInfo;
    private AppInfoModel appInfoModel;

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public AppInfoModel getAppInfoModel() {
        return appInfoModel;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setAppInfoModel(AppInfoModel appInfoModel) {
        this.appInfoModel = appInfoModel;
    }
}
