/*
 * Supplies runtime JS for debugging by fetching the URL held in PIDebugPanelManager.debugAppX and
 * decoding the bytes as UTF-8 text. The read happens synchronously on whichever thread calls
 * download, and the callback gets null when the URL is unset or nothing was read.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.debug

import com.alibaba.ariver.engine.api.resources.Resource
import com.alibaba.ariver.kernel.common.utils.IOUtils
import com.alibaba.ariver.resource.api.content.OfflineResource
import dingtalk.alipay.mobile.nebulacore.web.H5InputStream
import taurus.PluginDownloader
import taurus.ValueCallback2

class PIDebugRuntimeDownloader:PluginDownloader {

    companion object{
        private const val TAG = "PIDebugRuntimeDownloader"
    }

    override fun download(callback: ValueCallback2<String>?) {
        val res = getDebugOnlineResource(PIDebugPanelManager.debugAppX)
        var result:String? = null
        val bytes = res?.bytes
        if(bytes != null) {
            result = bytes.decodeToString()
        }
        callback?.onResult(result)
    }

    private fun getDebugOnlineResource(queryUrl:String?): Resource? {
        // A null or empty URL returns before any stream is opened.
        if(queryUrl.isNullOrEmpty()){
            return null
        }
         val content = IOUtils.readToByte(H5InputStream(queryUrl,null ))
        // Empty content is treated like a failed read, so callers see null rather than an empty
        // script.
        return if(content != null && content.isNotEmpty()) {
             OfflineResource(queryUrl, content)
        }else{
            null
        }
    }
}
