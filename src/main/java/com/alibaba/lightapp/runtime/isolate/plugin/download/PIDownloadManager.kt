/*
 * Chooses and runs the sources of JS for the plugin isolate: runtime, bridge and per-plugin slot
 * scripts. Each entry point hops onto the NETWORK executor, takes the implementation registered in
 * PluginOptionsRegistry and falls back to a default downloader when none is set. Results arrive
 * through the callback, possibly from another thread, since the default downloaders schedule work
 * of their own.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.download

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils
import taurus.PluginOptionsRegistry
import taurus.ValueCallback2

/**
 * 自定义下载器
 */
object PIDownloadManager {
    private const val TAG = "PIDownloadManager"

    /**
     * 下载 runtime js
     */
    fun downloadRuntimeJs(callback: ValueCallback2<String>) {
        ExecutorUtils.runNotOnMain(ExecutorType.NETWORK) {
            // The registry is read on every call, so a downloader registered later applies to the
            // next download.
            var downloader = PluginOptionsRegistry.downloader
            if(downloader == null) {
                downloader = PIDefaultRuntimeDownloader()
            }
            downloader.download(callback)
        }
    }

    /**
     * 下载 bridge js
     */
    fun downloadBridgeJs(callback: ValueCallback2<String>){
        ExecutorUtils.runNotOnMain(ExecutorType.NETWORK) {
            // Bridge JS uses the registry's fallbackDownloader, not downloader.
            var downloader = PluginOptionsRegistry.fallbackDownloader
            if(downloader == null) {
                downloader = PIDefaultBridgeDownloader()
            }
            downloader.download(callback)
        }
    }


    /**
     * 下载 slot js
     */
    fun getPluginJs(pluginId: String?, callback: ValueCallback2<String>) {
        ExecutorUtils.runNotOnMain(ExecutorType.NETWORK) {
            // A null or empty id answers null before any provider is looked up.
            if(pluginId.isNullOrEmpty()) {
                callback.onResult(null)
                return@runNotOnMain
            }
            var downloader = PluginOptionsRegistry.jsProvider
            if(downloader == null) {
                // A new default provider is created per call, so its resource-manager proxy is
                // resolved each time.
                downloader = PIDefaultSlotDownloader()
            }
            downloader.getPluginJs(pluginId, callback)
        }
    }
}
