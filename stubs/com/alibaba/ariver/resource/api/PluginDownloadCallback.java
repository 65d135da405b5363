// Stand-in for the mini-app engine's (Ariver) plugin download listener: told once when every
// plugin package is downloaded, or of each plugin that failed and of the failure.
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.resource.api.models.PluginModel;

public interface PluginDownloadCallback {

    void onSuccess();

    void onSingleFailed(PluginModel pluginModel, int errorCode, String errorMsg);

    void onFailed(int errorCode, String errorMsg);
}
