/*
 * Supplies bridge JS from a raw resource bundled with the app, read off the main thread on the IO
 * executor. The callback is invoked from that worker thread, not from the caller's.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.download

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils
import com.alibaba.doraemon.Doraemon
import com.alibaba.lightapp.runtime.R
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil
import taurus.PluginDownloader
import taurus.ValueCallback2

/**
 * 默认的桥的下载器
 */
class PIDefaultBridgeDownloader : PluginDownloader {

    override fun download(callback: ValueCallback2<String>?) {
        ExecutorUtils.runNotOnMain(ExecutorType.IO) {
            // Uses the application context, so no Activity is needed; whatever readRawFile returns
            // is passed straight to the callback.
            val string = MiniDXWidgetUtil.readRawFile(Doraemon.getContext().applicationContext, R.raw.workerjs_v8)
            callback?.onResult(string)
        }
    }

    companion object{
        private const val TAG = "PIDefaultBridgeDownloader"
    }
}
