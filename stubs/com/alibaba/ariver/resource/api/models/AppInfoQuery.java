// Stand-in for the mini-app engine's (Ariver) app lookup: an app id, a version ("" or "*" for the highest, "1.2.*" for the highest matching) and a scene.
package com.alibaba.ariver.resource.api.models;

import android.text.TextUtils;

public class AppInfoQuery {
    private final String appId;
    private String version = "";
    private AppInfoScene scene = AppInfoScene.ONLINE;
    private boolean disableCache;

    public AppInfoQuery(String appId) {
        this.appId = appId;
    }

    public static AppInfoQuery make(String appId) {
        return new AppInfoQuery(appId);
    }

    public AppInfoQuery version(String version) {
        this.version = version == null ? "" : version;
        return this;
    }

    public AppInfoQuery scene(AppInfoScene scene) {
        this.scene = scene == null ? AppInfoScene.ONLINE : scene;
        return this;
    }

    public AppInfoQuery disableCache() {
        this.disableCache = true;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public AppInfoScene getScene() {
        return scene;
    }

    public boolean isDisableCache() {
        return disableCache;
    }

    public boolean forHighestVersion() {
        return TextUtils.isEmpty(version) || "*".equals(version);
    }

    public boolean forSpecificVersion() {
        return !TextUtils.isEmpty(version) && !version.contains("*");
    }

    @Override
    public String toString() {
        return "AppInfoQuery{appId=" + appId + ", version=" + version + ", scene=" + scene + "}";
    }
}
