package com.alibaba.lightapp.runtime.module.plugin.widget;

import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverPluginPackageDownloadRequest;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverPluginPackageDownloadResult;

import taurus.ServiceCallback;

/**
 * Extension point that the mini-widget runtime asks for the plugin packages a widget needs.
 */
public abstract class MiniWidgetResourcePlugin {

    /**
     * Requests the plugin packages of the request; the result goes to callback.
     *
     * @return whether the request was taken
     */
    public abstract boolean getPluginPackage(MiniAppAriverPluginPackageDownloadRequest request,
                                             ServiceCallback<MiniAppAriverPluginPackageDownloadResult> callback);
}
