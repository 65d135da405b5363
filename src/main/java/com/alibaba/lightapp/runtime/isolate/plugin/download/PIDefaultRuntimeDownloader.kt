/*
 * Fetches runtime JS from a fixed mini-app's offline package: request prepares the package through
 * H5OfflineResHandler, then parseLocalResource looks up the worker script in the package's
 * resource map by URL and decodes it as UTF-8. Work starts on the NETWORK executor, and the
 * callback is reached from inside the prepare callback. A missing or mismatched model, a prepare
 * exception, a missing resource map and a missing entry each report null.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.download

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils
import com.alibaba.ariver.resource.api.models.AppModel
import com.alibaba.doraemon.Doraemon
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils
import com.alibaba.lightapp.runtime.webview.offline.H5OfflineResHandler
import com.alibaba.wukong.Callback
import taurus.PluginDownloader
import taurus.ValueCallback2

/**
 * 默认实现的 runtime 下载器
 */
class PIDefaultRuntimeDownloader : PluginDownloader {

    companion object {
        private const val TAG = "PIDefaultRuntimeDownloader"
        /**
         * Appended to the app's vhost to build the resource-map key of the worker script.
         */
        private const val APPX_PATH = "/appx/af-appx.np.worker.min.js"
    }

    override fun download(callback: ValueCallback2<String>?) {
        ExecutorUtils.runNotOnMain(ExecutorType.NETWORK) {
            request("YOUR_MINI_APP_ID", callback)
        }
    }


    private fun request(miniAppId: String, callback: ValueCallback2<String>? = null) {
        H5OfflineResHandler.prepare(
            Doraemon.getContext().applicationContext,
            miniAppId,
            object : Callback<AppModel?> {
                override fun onSuccess(model: AppModel?) {
                    // The appId check rejects a model for some other app, so only the requested
                    // package is parsed.
                    if (model != null && model.appId == miniAppId) {
                        parseLocalResource(model, callback)
                    } else {
                        callback?.onResult(null)
                    }
                }

                override fun onException(errorCode: String?, errorMsg: String?) {
                    callback?.onResult(null)
                }

                // Progress is ignored; only the final outcome reaches the callback.
                override fun onProgress(appModel: AppModel?, value: Int) {
                }
            }
        )
    }


    private fun parseLocalResource(model: AppModel, callback: ValueCallback2<String>? = null) {
        val resMap = TheOneAppUtils.loadResMap(model)
        if (resMap != null) {
            val appInfoModel = model.appInfoModel
            // Key example: vhost "H" gives "H/appx/af-appx.np.worker.min.js"; the map must hold
            // exactly that string for a hit.
            val appxUrl = appInfoModel.vhost + APPX_PATH
            val appxRes = resMap[appxUrl]
            val bytes = appxRes?.bytes
            val workerJs = if (bytes != null) {
                bytes.decodeToString()
            } else null
            callback?.onResult(workerJs)
        } else {
            callback?.onResult(null)
        }

    }
}
