// Stand-in for the mini-app engine's (Ariver) plugin install listener: told when the plugins are
// installed, or of the plugin that failed and of the failure.
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

public interface PluginInstallCallback {

    /** The installed plugins; null when the caller does not list them. */
    void onSuccess(List<PluginModel> installedPlugins);

    void onSingleFailed(PluginModel pluginModel, int errorCode, String errorMsg);

    void onFailed(int errorCode, String errorMsg);
}
