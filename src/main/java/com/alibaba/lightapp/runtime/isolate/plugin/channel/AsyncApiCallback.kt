/*
 * Receives plugin API results that the JS runtime pushes through a global function. It converts
 * the first argument from a JS value to a JSON object and hands it to the channel's
 * handleApiCallback. Calls on a disposed context are ignored. Any failure is logged and also
 * reported to the channel as a JS error with code 2. The JS caller gets a value back only when the
 * failure message mentions a cyclic structure: an object carrying that code and message.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.channel

import com.alibaba.fastjson.JSONObject
import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.JSCallback
import com.alibaba.jsi.standard.js.JSNumber
import com.alibaba.jsi.standard.js.JSObject
import com.alibaba.jsi.standard.js.JSString
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil

/**
 * 异步PluginManger执行结果的回调，绑定在V8上面
 */
class AsyncApiCallback(private val channel: IJsRuntimeChannel): JSCallback() {

    override fun onCallFunction(args: Arguments): JSValue? {
        var result: JSValue? = null
        try {
            val context = args.context
            val disposed = context.isDisposed
            if (disposed) {
                return null
            }

            val message: JSONObject = fromCallApiArgs(args)
            channel.handleApiCallback(message)
        } catch (e: Throwable) {
            MiniLogger.tracePI(TAG, "[ERROR]: onCallFunction error: ", e)
            channel.handleJsErrorCallback(JSONObject().apply {
                put(RuntimeChannel.ERROR_CODE, 2)
                put(RuntimeChannel.ERROR_MSG, e.message)
            })
            // For every other error, result stays null, so JS receives nothing back.
            if (e.message?.contains("cyclic structure") == true) {
                result = JSObject(args.context).apply {
                    set(args.context, JSString("errorCode"), JSNumber(2))
                    set(args.context, JSString("errorMessage"), JSString(e.message))
                }
            }
        }

        return result
    }

    private fun fromCallApiArgs(args: Arguments): JSONObject {
        val value = args.get(0)
        // With no first argument an empty object is returned, which handleApiCallback then reports
        // to the error listener as a null message.
        return if (value != null) {
            try {
                // Conversion uses the variant that excludes circular references, and the JS
                // argument is deleted in the finally block even when conversion throws.
                MiniDXWidgetUtil.fromV8ExcludeCircle(value, args.context) as JSONObject
            } finally {
                value.delete()
            }
        } else {
            JSONObject()
        }
    }

    companion object {
        private const val TAG = "AsyncApiCallback"
    }
}
