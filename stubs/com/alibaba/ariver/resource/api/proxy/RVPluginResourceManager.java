// Stand-in for the mini-app engine's (Ariver) plugin resource proxy, which the host app
// implements: looks plugin packages up, downloads and installs them and names their directory.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

public interface RVPluginResourceManager {

    PluginModel requestPluginModel(String hostAppId, String pluginId, String requiredVersion);

    boolean isAvailable(List<PluginModel> pluginList);

    void downloadPlugins(List<PluginModel> pluginList, PluginDownloadCallback callback);

    void installPlugins(List<PluginModel> pluginList, PluginInstallCallback callback);

    String getInstallPath(PluginModel pluginModel);

    /** As isAvailable(pluginList), for the host app appModel; plugins are shared by all hosts. */
    default boolean isAvailable(AppModel appModel, List<PluginModel> pluginList) {
        return isAvailable(pluginList);
    }

    /** As downloadPlugins(pluginList, callback), for the host app appModel. */
    default void downloadPlugins(AppModel appModel, List<PluginModel> pluginList, PluginDownloadCallback callback) {
        downloadPlugins(pluginList, callback);
    }

    /** As installPlugins(pluginList, callback), for the host app appModel. */
    default void installPlugins(AppModel appModel, List<PluginModel> pluginList, PluginInstallCallback callback) {
        installPlugins(pluginList, callback);
    }

    /** The plugin's directory as used by the host app appModel; the same directory for every host. */
    default String getInstallPath(AppModel appModel, PluginModel pluginModel) {
        return getInstallPath(pluginModel);
    }
}
