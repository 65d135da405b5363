// Stand-in for the mini-app engine's (Ariver) plugin resource proxy, which the host app
// implements: looks plugin packages up, downloads and installs them and names their directory.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

public interface RVPluginResourceManager {

    PluginModel requestPluginModel(String hostAppId, String pluginId, String requiredVersion);

    boolean isAvailable(List<PluginModel> pluginList);

    void downloadPlugins(List<PluginModel> pluginList, PluginDownloadCallback callback);

    void installPlugins(List<PluginModel> pluginList, PluginInstallCallback callback);

    String getInstallPath(PluginModel pluginModel);
}
