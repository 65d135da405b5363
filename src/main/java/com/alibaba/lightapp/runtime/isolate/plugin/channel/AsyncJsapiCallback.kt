/*
 * Receives asynchronous jsapi requests from JS, builds a JSON message from the call arguments with
 * fromJsApiArgs and passes it to handleAsyncJsapiRequest; calls on a disposed context are skipped,
 * errors are only logged, and JS always gets null back.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.channel

import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.JSCallback
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil

/**
 * 异步jsapi请求的回调，绑定在V8上面
 */
class AsyncJsapiCallback(private val mBridgeJsiController: IAlipayChannel): JSCallback() {

    override fun onCallFunction(args: Arguments): JSValue? {
        try {
            val context = args.context
            val disposed = context.isDisposed
            if (disposed) {
                return null
            }

            // The third argument is fetched only so it can be deleted after the message is
            // handled, even if handling throws.
            val type = args.get(2)
            try {
                val message = MiniDXWidgetUtil.fromJsApiArgs(args)

                mBridgeJsiController.handleAsyncJsapiRequest(message)
            } finally {
                type.delete()
            }
        } catch (e: Throwable) {
            MiniLogger.tracePI(TAG, "[ERROR]: onCallFunction error: ", e)
        }
        return null
    }

    companion object {
        private const val TAG = "WidgetAsyncJSCallback"
    }
}
