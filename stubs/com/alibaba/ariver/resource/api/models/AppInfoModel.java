// Stand-in for the mini-app engine's (Ariver) app description: id, version, the package's address
// and the plugins it uses.
package com.alibaba.ariver.resource.api.models;

import java.io.Serializable;
import java.util.List;

public class AppInfoModel implements Serializable {
    private String appId;
    private String version;
    private List<PluginModel> plugins;
    private String packageUrl;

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
}
