// Stand-in for the mini-app engine's (Ariver) plugin install listener: told when the plugins are
// installed (and where), or of the plugin that failed and of the failure.
package com.alibaba.ariver.resource.api;

import android.util.Pair;

import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

public interface PluginInstallCallback {

    /**
     * The installed plugins, each with the directory it was installed in; null when the caller
     * does not list them.
     */
    void onSuccess(List<Pair<PluginModel, String>> installedPlugins);

    void onSingleFailed(PluginModel pluginModel, int errorCode, String errorMsg);

    void onFailed(int errorCode, String errorMsg);
}
