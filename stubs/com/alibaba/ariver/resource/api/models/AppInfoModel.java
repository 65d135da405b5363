// Stand-in for the mini-app engine's (Ariver) app description: id, version, the package's address,
// the developer's version name, the host its pages are served under and the plugins it uses.
package com.alibaba.ariver.resource.api.models;

import java.io.Serializable;
import java.util.List;

public class AppInfoModel implements Serializable {
    private String appId;
    private String version;
    private List<PluginModel> plugins;
    private String packageUrl;
    private String developerVersion;
    private String vhost;
    private String fallbackBaseUrl;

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

    public List<PluginModel> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<PluginModel> plugins) {
        this.plugins = plugins;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    /** The version name the developer gave this build (the package nick). */
    public String getDeveloperVersion() {
        return developerVersion;
    }

    public void setDeveloperVersion(String developerVersion) {
        this.developerVersion = developerVersion;
    }

    /** The virtual host the app's pages are served under. */
    public String getVhost() {
        return vhost;
    }

    public void setVhost(String vhost) {
        this.vhost = vhost;
    }

    /** The CDN base url the app's resources are fetched from when the package lacks them. */
    public String getFallbackBaseUrl() {
        return fallbackBaseUrl;
    }

    public void setFallbackBaseUrl(String fallbackBaseUrl) {
        this.fallbackBaseUrl = fallbackBaseUrl;
    }
}
