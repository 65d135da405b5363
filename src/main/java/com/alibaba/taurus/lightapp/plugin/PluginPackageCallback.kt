/*
 * Adapts a typed RPC callback for plugin package downloads onto an optional ServiceCallback. On
 * success it forwards the result first, then logs each returned plugin and records a debug trace
 * event. On failure it logs the error and passes it on only if the wrapped callback is a
 * BxCallback. It then reports a status with the error string as both code and message.
 */
package com.alibaba.taurus.lightapp.plugin

import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverPluginPackageDownloadResult
import taurus.BxCallback
import taurus.LightAppLog
import taurus.ServiceCallback
import taurus.TraceFacade
import taurus.TypedCallback

class PluginPackageCallback(private val callback: ServiceCallback<MiniAppAriverPluginPackageDownloadResult?>?) : TypedCallback<MiniAppAriverPluginPackageDownloadResult?> {

    override fun onSuccess(result: MiniAppAriverPluginPackageDownloadResult?) {
        LightAppLog.logVerbose( "TaurusMiniWidgetResourcePluginImpl", "path = onSuccess")
        if (callback != null) {
            callback.onSuccess(result)
        }
        // 记录拉取到的插件
        try {
            val plugins = result?.plugins
            if (plugins != null && plugins.size > 0) {
                for (plugin in plugins) {
                    LightAppLog.logVerbose( "TaurusMiniWidgetResourcePluginImpl", "plugin = $plugin")
                }
            }
        } catch (e: Exception) {
            LightAppLog.logVerbose( "TaurusMiniWidgetResourcePluginImpl", "getPluginPackage", e)
        }

        TraceFacade.trackDebugEvent("LightApp", "lightapp_get_plugin_package", null)
    }

    override fun onFailure(error: String?) {
        LightAppLog.logError( "TaurusMiniWidgetResourcePluginImpl", "path = onFailure,$error")
        // A plain ServiceCallback gets no failure notice, only the log and status report.
        if (callback is BxCallback) {
            callback.onException(error,error ,null)
        }
        TraceFacade.reportStatus("LightApp", "lightapp_get_plugin_package", error, error)
    }
}
