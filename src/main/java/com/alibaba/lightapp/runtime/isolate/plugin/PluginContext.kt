/*
 * Loads a plugin's worker script and runs it in its own JS context, and passes API calls on to the
 * isolate only once that setup has succeeded. innerInit fetches the script from PIDownloadManager
 * and then, on the isolate's JS thread, evaluates an object in the main context that merges the
 * plugin context with runtime globals. It copies each own property of that object onto the global
 * of a fresh context and executes the script there. An atomic flag, also used as the lock, marks
 * success; callApi checks it and dispose clears it, and innerInit, callApi and dispose each post
 * their work to the JS thread.
 */
package com.alibaba.lightapp.runtime.isolate.plugin

import com.alibaba.fastjson.JSONArray
import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.js.JSObject
import com.alibaba.jsi.standard.js.JSVoid
import com.alibaba.lightapp.runtime.isolate.plugin.download.PIDownloadManager
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import java.util.concurrent.atomic.AtomicBoolean
import taurus.PluginContext as IPluginContext
import taurus.PluginManager3
import taurus.ResultCallback5
import taurus.ValueCallback2

internal class PluginContext(val pluginId: String, private val pluginIsolate: PluginIsolate, private val errorListener: PluginManager3.ErrorListener? = null) : IPluginContext  {

    companion object {
        private const val TAG = "PluginContext"
        private const val APP_PLUGIN_CONTEXT = "APP-Plugin-JSContext-"
        /**
         * Object literal shorthand over globals of the main context; Object.assign applies it
         * after the plugin context object, so a same-named key from this list overwrites the
         * plugin's value.
         */
        private const val RUNTIME_VARS = "{console,performance,setTimeout,setInterval,clearTimeout,clearInterval,navigator}"
    }

    private var jsContext: JSContext? = null
    /**
     * Set to true only after the worker script runs without an exception; callApi reads it without
     * taking the lock.
     */
    private val sJSEngineInitialized = AtomicBoolean(false)

    internal fun innerInit(callback: ResultCallback5<Void>?) {
        PIDownloadManager.getPluginJs(pluginId, object :ValueCallback2<String> {
            override fun onResult(js: String?) {
                pluginIsolate.postInJSIThread(object : Runnable {
                    override fun run() {
                        synchronized(sJSEngineInitialized) {
                            // Once initialized, a repeated innerInit does no work and just reports
                            // success.
                            if (!sJSEngineInitialized.get()) {
                                if (js.isNullOrEmpty()) {
                                    callback?.onException("-1", "get index.worker.js null")
                                    traceAndCallback("get index.worker.js null")
                                    return
                                }
                                // For pluginId p1 this evaluates Object.assign({},
                                // AFAppX.getPluginContext({pluginId: 'p1'}),{console,...}) in the
                                // main context.
                                val runtimeVars = "Object.assign({}, AFAppX.getPluginContext({pluginId: '${pluginId}'})" +
                                        ",${RUNTIME_VARS})"
                                // The safe cast yields null for a non-object result; then nothing
                                // is copied below, but the script still runs.
                                val varsObj = pluginIsolate.mJsContext?.executeJS(runtimeVars, "app-plugin-${pluginId}.js") as? JSObject;
                                if (pluginIsolate.mJsContext?.hasException() == true) {
                                    varsObj?.delete()
                                    val exp = pluginIsolate.mJsContext?.exception;
                                    val expStr = exp?.toString(pluginIsolate.mJsContext)
                                    callback?.onException("-1", expStr)
                                    traceAndCallback("inject RUNTIME_VARS exception $expStr")
                                    exp?.delete()
                                    return
                                }
                                // A context left from an earlier failed attempt is disposed before
                                // a new one is made, since the flag is still false in that case.
                                jsContext?.dispose()
                                jsContext = pluginIsolate.mJsContext?.jsEngine?.createContext("$APP_PLUGIN_CONTEXT$pluginId");
                                val globalObj = jsContext?.globalObject();
                                if (globalObj != null) {
                                    // Lets script code that refers to self reach the global
                                    // object.
                                    globalObj.set(jsContext, "self", globalObj)
                                    globalObj.set(jsContext, "AlipayTimersExecution", JSVoid())
                                }
                                // Strips nativeLog from the new context's global.
                                removeObj(jsContext)
                                if (jsContext != null && globalObj != null) {
                                    // Names and values are read through the main context but
                                    // written through the plugin context.
                                    val vars = varsObj?.getOwnPropertyNames(pluginIsolate.mJsContext);
                                    if (vars != null) {
                                        for (i in 0 until vars.length(pluginIsolate.mJsContext)) {
                                            val name = vars.get(pluginIsolate.mJsContext, i);
                                            val value = varsObj?.get(pluginIsolate.mJsContext, name);
                                            globalObj.set(jsContext, name, value); // 将第一次执行的js执行的runtime的value传回index.worker中
                                            // Handles are deleted on every pass so they do not
                                            // pile up over the loop.
                                            value?.delete();
                                            name?.delete();
                                        }
                                    }
                                    vars?.delete()
                                    globalObj.delete()
                                    varsObj?.delete()
                                    // Runs only after the copied globals are in place, so the
                                    // script sees them from its first statement.
                                    jsContext?.executeJS(js, "${this@PluginContext.pluginId}/index.worker.js")
                                    if (jsContext?.hasException() == true) {
                                        val exp = jsContext?.exception;
                                        val expStr = exp?.toString(jsContext)
                                        callback?.onException("-1", expStr)
                                        traceAndCallback("invoke index.worker.js exception $expStr")
                                        exp?.delete()
                                        return
                                    }
                                    sJSEngineInitialized.set(true)
                                    callback?.onSuccess(null)
                                } else {
                                    callback?.onException("-1", "create plugin context fail")
                                    traceAndCallback("create plugin context fail")
                                }
                            } else {
                                callback?.onSuccess(null)
                            }
                        }
                    }
                })
            }
        })
    }

    /**
     * Calls made before init succeeds, or after dispose, fail at once with code -1 rather than
     * waiting.
     */
    override fun callApi(api: String, args: JSONArray?, callback: ResultCallback5<Any>?) {
        pluginIsolate.postInJSIThread(object :Runnable {
            override fun run() {
                if (sJSEngineInitialized.get()) {
                    pluginIsolate.callApi(pluginId, api, args, callback)
                } else {
                    callback?.onException("-1", "pluginContext not init")
                }
            }
        })
    }

    /**
     * Takes the same lock as innerInit, so it cannot run in the middle of an init step; innerInit
     * must run again before callApi works.
     */
    fun dispose() {
        pluginIsolate.postInJSIThread(object : Runnable {
            override fun run() {
                synchronized(sJSEngineInitialized) {
                    jsContext?.dispose()
                    jsContext = null
                    sJSEngineInitialized.set(false)
                }
            }
        })
    }

    private fun removeObj(jsContext: JSContext?) {
        val globalObj = jsContext?.globalObject();
        globalObj?.remove(jsContext, "nativeLog")
        globalObj?.delete()
    }

    /**
     * Logs the message and sends it to the optional error listener with code -1; callers report to
     * their own callback on their own.
     */
    private fun traceAndCallback(asf: String) {
        MiniLogger.tracePI(TAG, asf)
        errorListener?.onError(pluginId, "-1", asf)
    }
}
