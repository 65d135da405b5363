package com.alibaba.lightapp.runtime.ariver.manager;

import com.alibaba.ariver.kernel.common.RVProxy;

import dingtalk.alipay.mobile.nebulax.resource.api.NXResourceNetworkProxy;

/**
 * The server calls for mini-app packages, made through the resource network proxy registered with
 * RVProxy.
 */
public class TheOnePackageNetworkManager {

    /**
     * Asks the server for the plugins of a host app: the reply's JSON text, whose "plugins" array
     * holds the plugin models; null when it fails or no network proxy is registered.
     */
    public String handlePluginRpcCall(String hostAppId, String pluginId, String requiredVersion) {
        NXResourceNetworkProxy networkProxy = RVProxy.get(NXResourceNetworkProxy.class);
        return networkProxy == null ? null : networkProxy.requestPluginInfo(hostAppId, pluginId, requiredVersion);
    }
}
