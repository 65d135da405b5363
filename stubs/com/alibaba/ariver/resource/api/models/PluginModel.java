// Stand-in for the mini-app engine's (Ariver) plugin description: a plugin's id, versions, package and scene.
package com.alibaba.ariver.resource.api.models;

import java.io.Serializable;

public class PluginModel implements Serializable {
    private String appId;
    private String version;
    private String developerVersion;
    private String requireVersion;
    private String packageUrl;
    private String pluginScene;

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
        return "PluginModel{appId=" + appId + ", version=" + version + ", developerVersion=" + developerVersion + "}";
    }
}
