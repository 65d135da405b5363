/*
 * Receives errors raised inside the JS runtime through a global function, converts the first
 * argument to a JSON object and forwards it to handleJsErrorCallback; calls on a disposed context
 * are ignored, failures are only logged, and JS always gets null back.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.channel

import com.alibaba.fastjson.JSONObject
import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.JSCallback
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil

class JsErrorCallback(private val channel: IJsRuntimeChannel) : JSCallback() {

    override fun onCallFunction(args: Arguments): JSValue? {
        try {
            val context = args.context
            val disposed = context.isDisposed
            if (disposed) {
                return null
            }

            val message: JSONObject = fromCallApiArgs(args)
            channel.handleJsErrorCallback(message)
        } catch (e: Throwable) {
            MiniLogger.tracePI(TAG, "[ERROR]: onCallFunction error: ", e)
        }

        return null
    }

    private fun fromCallApiArgs(args: Arguments): JSONObject {
        val value = args.get(0)
        return if (value != null) {
            // Uses plain conversion without the circular-reference exclusion; a null result
            // becomes an empty object, which handleJsErrorCallback reports as a null message.
            val messageJson = MiniDXWidgetUtil.fromV8Object(value, args.context) ?: JSONObject()
            value.delete()
            messageJson
        } else {
            JSONObject()
        }
    }

    companion object {
        private const val TAG = "JsErrorCallback"
    }
}
