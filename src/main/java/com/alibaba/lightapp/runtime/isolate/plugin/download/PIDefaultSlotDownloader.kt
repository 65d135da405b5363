/*
 * Supplies a plugin's worker JS from its installed package, downloading and installing the plugin
 * first when no local copy yields script. getPluginJs resolves the stored PluginModel, tries
 * getFromLocalResource, and on a miss chains downloadPlugins into installPlugins, then reads the
 * installed model that findTarget picks out. The pluginResourceManager proxy is shared by every
 * step, and failures reported through onFailed answer null.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.download

import android.util.Pair
import com.alibaba.ariver.engine.api.resources.Resource
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils
import com.alibaba.ariver.resource.api.PluginDownloadCallback
import com.alibaba.ariver.resource.api.PluginInstallCallback
import com.alibaba.ariver.resource.api.models.PluginModel
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager
import com.alibaba.ariver.resource.parser.PackageParseUtils
import com.alibaba.ariver.resource.parser.ParseContext
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.PluginStorage
import java.util.Collections
import taurus.ActivityUtil
import taurus.PluginJsProvider
import taurus.ValueCallback2

class PIDefaultSlotDownloader : PluginJsProvider {

    companion object {
        private const val TAG = "PIDefaultSlotDownloader"
    }

    /**
     * Resolved once per instance; the same proxy checks availability, gives install paths,
     * downloads and installs.
     */
    private val pluginResourceManager = RVProxy.get(RVPluginResourceManager::class.java)

    /**
     * 获取 plugin js 内容
     */
    override fun getPluginJs(pluginId: String, callback: ValueCallback2<String>?) {
        // All work, including package parsing, starts on the IO executor; the callback may fire
        // from that thread or from inside the download and install callbacks.
        ExecutorUtils.runNotOnMain(ExecutorType.IO) {
            val pluginModel = getPluginModel(pluginId)
            val result: String? = getFromLocalResource(pluginModel)
            // An empty script counts as a miss, so it also takes the download path.
            if (result.isNullOrEmpty()) {
                if (pluginModel != null) {
                    // Install only starts from the download's onSuccess, and the script is read
                    // only after install reports its pairs.
                    pluginResourceManager.downloadPlugins(
                        MiniDXWidgetUtil.getAppMode(),
                        listOf(pluginModel),
                        object : PluginDownloadCallback {
                            override fun onSuccess() {
                                pluginResourceManager.installPlugins(
                                    null,
                                    listOf(pluginModel),object : PluginInstallCallback{
                                        override fun onSuccess(installPairs: MutableList<Pair<PluginModel, String>>?) {
                                            // The installed model is found by plugin id in the
                                            // returned pairs instead of reusing pluginModel; no
                                            // match gives a null model and so a null result.
                                            val target = findTarget(pluginId, installPairs)
                                            callback?.onResult(getFromLocalResource(target))
                                        }

                                        // Per-plugin failures are not reported here; only onFailed
                                        // answers null to the caller.
                                        override fun onSingleFailed(
                                            pluginModel: PluginModel?,
                                            code: Int,
                                            reason: String?
                                        ) {}

                                        override fun onFailed(errorCode: Int, errorMsg: String?) {
                                            MiniLogger.tracePI(
                                                TAG,
                                                "installPlugins fail code=$errorCode, reason=$errorMsg"
                                            )
                                            callback?.onResult(null)
                                        }
                                    })
                            }

                            override fun onSingleFailed(
                                pluginModel: PluginModel,
                                code: Int,
                                reason: String
                            ) {
                            }

                            override fun onFailed(code: Int, reason: String) {
                                MiniLogger.tracePI(
                                    TAG,
                                    "downloadPlugins fail code=$code, reason=$reason"
                                )
                                callback?.onResult(null)
                            }
                        })
                } else {
                    // No stored model means there is nothing to download, so the answer is null.
                    callback?.onResult(null)
                }
            } else {
                // background task after a local hit
                ActivityUtil.createTask(TAG).start {
                    MiniLogger.tracePI(TAG, "getPluginJs hit local resource, pluginId=$pluginId")
                }
                callback?.onResult(result)
            }
        }
    }

    /**
     * 从本地文件里获取 js 内容
     */
    internal fun getFromLocalResource(pluginModel: PluginModel?): String? {
        // A null model returns null without touching the resource manager.
        if (pluginModel == null) return null
        var result: String? = null
        // Parsing happens only when the manager reports the package available for the current app
        // mode; otherwise null is returned.
        if (pluginResourceManager.isAvailable(MiniDXWidgetUtil.getAppMode(),
                Collections.singletonList(pluginModel))) {
            // try to find the plugin resource in installed path
            val context = ParseContext()
            context.appId = pluginModel.appId
            context.packagePath = pluginResourceManager.getInstallPath(MiniDXWidgetUtil.getAppMode(), pluginModel)// installPath
            context.onlineHost = pluginModel.packageUrl
            try {
                // Any exception from parsing is caught below and logged, leaving result null.
                val packageResMap: Map<String, Resource> = PackageParseUtils.parsePackage(context)
                for (resourcePath in packageResMap.keys) {
                    // Substring match: the first key in iteration order containing
                    // "/index.worker.js" wins, so "/a/index.worker.js" and "/index.worker.js.map"
                    // would both match.
                    if (resourcePath.contains("/index.worker.js")) {
                        val resource = packageResMap[resourcePath]
                        result = if (resource != null) {
                            resource.bytes?.let { it.decodeToString() }
                        } else {
                            null
                        }
                        // Returns right away even when the matched resource has no bytes, so later
                        // keys are not tried.
                        return result
                    }
                }
                MiniLogger.tracePI(TAG, "getResFromMiniPackage, no path match")
            } catch (e: Exception) {
                MiniLogger.tracePI(TAG, "[ERROR]", e.message)
            }
        }
        return result
    }

    internal fun getPluginModel(pluginId: String?): PluginModel? {
        if (pluginId.isNullOrEmpty()) return null
        // The proxy lookup only gates the query; the model itself comes from
        // PluginStorage.getHighestPlugins for this id.
        if (RVProxy.get(RVPluginResourceManager::class.java) != null) {
            val dbPluginModel: PluginModel? = PluginStorage.getInstance().getHighestPlugins(pluginId)
            if (dbPluginModel == null) {
                MiniLogger.tracePI(TAG, "download pluginModel get null, pluginId =$pluginId")
                return null
            }
            return dbPluginModel
        }
        return null
    }

    internal fun findTarget(id: String?, installPairs: List<Pair<PluginModel, String>>?): PluginModel? {
        // A null or empty id or pair list yields null.
        if (id.isNullOrEmpty() || installPairs.isNullOrEmpty()) return null
        var result: PluginModel?
        for (kv in installPairs) {
            // The first pair whose model appId equals id wins; pairs with a null model never match
            // because of the safe call.
            if (id == kv.first?.appId) {
                result = kv.first
                return result
            }
        }
        return null
    }
}
