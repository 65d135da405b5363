/*
 * Process-wide holder of debug settings: a map from plugin id to the URL the debug slot downloader
 * fetches, plus the runtime script URL in debugAppX.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.debug

object  PIDebugPanelManager {

    private val debugBizUrl: MutableMap<String, String> = mutableMapOf()
    var debugAppX:String? = null

    fun addBizUrl(pluginId: String, url: String) {
        // Adding the same plugin id again replaces its earlier URL.
        debugBizUrl[pluginId] = url
    }

    fun getBizUrl(pluginId: String): String? {
        return debugBizUrl[pluginId]
    }

     fun getBizKeys():Set<String>{
         return debugBizUrl.keys
     }

}
