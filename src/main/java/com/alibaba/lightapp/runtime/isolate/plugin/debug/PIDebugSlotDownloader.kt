/*
 * Debug counterpart of the slot provider: it looks up the URL registered for a plugin id in
 * PIDebugPanelManager, reads it on the calling thread and hands the UTF-8 text to the callback. An
 * id with no registered URL yields null, as does an empty download.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.debug

import com.alibaba.ariver.engine.api.resources.Resource
import com.alibaba.ariver.kernel.common.utils.IOUtils
import com.alibaba.ariver.resource.api.content.OfflineResource
import dingtalk.alipay.mobile.nebulacore.web.H5InputStream
import taurus.PluginJsProvider
import taurus.ValueCallback2

/**
 * 开发者工具下载器
 */
class PIDebugSlotDownloader: PluginJsProvider {
    companion object{
        private const val TAG = "PIDebugSlotDownloader"
    }
    override fun getPluginJs(pluginId: String, callback: ValueCallback2<String>?) {
        // An empty id answers null at once, without consulting the URL map.
        if(pluginId.isNullOrEmpty()) {
            callback?.onResult(null)
            return
        }

        // getBizUrl returns null for an unregistered id, which getDebugOnlineResource turns into a
        // null result.
        val res = getDebugOnlineResource(PIDebugPanelManager.getBizUrl(pluginId))
        var result:String? = null
        val bytes = res?.bytes
        if(bytes != null) {
             result = bytes.decodeToString()
        }
        callback?.onResult(result)
    }

    private fun getDebugOnlineResource(queryUrl:String?): Resource? {
        if(queryUrl.isNullOrEmpty()){
            return null
        }
        val content = IOUtils.readToByte(H5InputStream(queryUrl,null ))
        // Only non-empty content is wrapped; its bytes are read back in getPluginJs.
        return if(content != null && content.isNotEmpty()) {
            OfflineResource(queryUrl, content)
        }else{
            null
        }
    }

}
