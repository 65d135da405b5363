/*
 * Work is posted to the JSI thread and done there: init's setup, each answer sent to the bridge,
 * and dispose. hasInit and mInvokeJsFunc are only read and written in those posted runnables. init
 * must succeed before answers reach the scripts. Until then, or after dispose, sendJsonToBridge
 * tells the error listener and hands its callback an empty object. A request comes in through
 * AsyncJsapiCallback as a parsed message, handleAsyncJsapiRequest builds the error answer, and
 * sendJsonToBridge passes it to _invokeJS.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.channel

import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.js.JSFunction
import com.alibaba.jsi.standard.js.JSObject
import com.alibaba.jsi.standard.js.JSString
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.lightapp.runtime.isolate.jsi.ThreadHelper
import com.alibaba.lightapp.runtime.isolate.plugin.download.PIDownloadManager
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import taurus.PluginManager3
import taurus.ResultCallback5
import taurus.ValueCallback2

/**
 * The jsapi channel between the plug-ins' scripts and native: init runs the bridge script
 * (AlipayJSBridge) in mJsContext with __nativeFlushQueue__ bound to AsyncJsapiCallback, which
 * hands each request to handleAsyncJsapiRequest; answers go back through
 * AlipayJSBridge._invokeJS. The isolate registers no native jsapi, so every request is answered
 * with an error naming the jsapi. Every JS access is posted to the JSI thread.
 */
class AlipayChannel(
    private val mJsContext: JSContext,
    private val threadHelper: ThreadHelper,
    private val errorListener: PluginManager3.ErrorListener? = null,
) : IAlipayChannel {

    /**
     * Set only after the bridge script ran without an exception; a later init then reports success
     * without running the script again. dispose clears it.
     */
    private var hasInit: Boolean = false
    /**
     * The bridge's _invokeJS; it is null before init, when the script defines none, and after
     * dispose.
     */
    private var mInvokeJsFunc: JSFunction? = null

    /**
     * Turned false by the first asynchronous request.
     */
    override var mIsFirstJsApi: Boolean = true

    override fun init(callback: ResultCallback5<Void>?) {
        // Whatever thread the download answers on, the setup itself is posted to the JSI thread.
        PIDownloadManager.downloadBridgeJs(object : ValueCallback2<String> {
            override fun onResult(result: String?) {
                threadHelper.postInJSIThread(Runnable {
                    if (hasInit) {
                        callback?.onSuccess(null)
                        return@Runnable
                    }
                    var globalObject: JSObject? = null
                    try {
                        if (result.isNullOrEmpty()) {
                            callback?.onException("-1", "bridge js load fail")
                            return@Runnable
                        }
                        if (mJsContext.isDisposed) {
                            callback?.onException("-1", "jsContext is disposed")
                            return@Runnable
                        }
                        globalObject = mJsContext.globalObject()
                        // __nativeFlushQueue__ is bound on the global object before the bridge
                        // script runs, so the script can find it when it loads; the local handle
                        // is deleted once the global holds the function.
                        val flushQueue = JSFunction(mJsContext, AsyncJsapiCallback(this@AlipayChannel), FLUSH_QUEUE)
                        globalObject.set(mJsContext, FLUSH_QUEUE, flushQueue)
                        flushQueue.delete()

                        mJsContext.executeJS(result, BRIDGE_JS)
                        // An exception thrown by the bridge script fails init and leaves hasInit
                        // false, so a later init runs the script again.
                        if (mJsContext.hasException()) {
                            val exception = mJsContext.exception
                            callback?.onException("-1", exception?.toString(mJsContext))
                            exception?.delete()
                            return@Runnable
                        }
                        // Without AlipayJSBridge._invokeJS no answer reaches the scripts; the
                        // channel still counts as ready, as requests can be made.
                        val bridge = globalObject.get(mJsContext, BRIDGE) as? JSObject
                        mInvokeJsFunc = bridge?.get(mJsContext, INVOKE_JS) as? JSFunction
                        bridge?.delete()
                        globalObject.delete()
                        // Nulled after deleting, so the finally block does not delete it a second
                        // time; on early returns and exceptions the finally block releases it.
                        globalObject = null

                        hasInit = true
                        callback?.onSuccess(null)
                    } catch (e: Exception) {
                        MiniLogger.tracePI(TAG, "[ERROR]: init error! $e")
                        callback?.onException("-1", e.message)
                    } finally {
                        globalObject?.delete()
                    }
                })
            }
        })
    }

    /**
     * One request from AlipayJSBridge.call: {func, data, clientId}. No jsapi is served in the
     * isolate, so the caller gets {error: 1, errorMessage} for it.
     */
    override fun handleAsyncJsapiRequest(joMessage: JSONObject) {
        mIsFirstJsApi = false
        val func = joMessage.getString(FUNC)
        val clientId = joMessage.getString(CLIENT_ID)
        MiniLogger.tracePI(TAG, "jsapi request func=$func, clientId=$clientId")
        // The answer is keyed by clientId, so a message without one gets no answer.
        if (clientId.isNullOrEmpty()) {
            return
        }
        // For func "getLocation" the scripts get {error: 1, errorMessage: "jsapi getLocation is
        // not supported in plugin isolate"}.
        val data = JSONObject()
        data["error"] = 1
        data["errorMessage"] = "jsapi $func is not supported in plugin isolate"
        val response = JSONObject()
        response[CLIENT_ID] = clientId
        response[DATA] = data
        sendJsonToBridge(response)
    }

    override fun sendJsonToBridge(jsonObject: JSONObject, callBack: SendToWorkerCallback?) {
        threadHelper.postInJSIThread(Runnable {
            val invokeJs = mInvokeJsFunc
            // When the bridge is not ready, the caller still hears back with an empty object.
            if (invokeJs == null || mJsContext.isDisposed) {
                errorListener?.onError(null, "-1", "sendJsonToBridge: bridge not ready")
                callBack?.onCallBack(JSONObject())
                return@Runnable
            }
            val arg = JSString(jsonObject.toJSONString())
            val args = arrayOf<JSValue>(arg)
            // The JSON text goes in as one string argument with no receiver; whatever _invokeJS
            // returns is turned into text and parsed.
            val result = invokeJs.call(mJsContext, null, args)
            arg.delete()
            val text = result?.toString(mJsContext)
            result?.delete()
            callBack?.onCallBack(parseObject(text))
        })
    }

    /**
     * A synchronous jsapi call, named by url; like the asynchronous ones it is not served here,
     * which the error listener is told.
     */
    override fun handleSyncJsapiRequest(url: String) {
        MiniLogger.tracePI(TAG, "sync jsapi request $url")
        errorListener?.onError(null, "-1", "sync jsapi is not supported in plugin isolate: $url")
    }

    override fun dispose() {
        // Posted like every other JS access, so it runs after the work already queued; once
        // hasInit is false, a later init runs the bridge script again.
        threadHelper.postInJSIThread(Runnable {
            mInvokeJsFunc?.delete()
            mInvokeJsFunc = null
            hasInit = false
        })
    }

    /**
     * Null or empty text, or text that fails to parse, gives an empty object, e.g. "abc" gives {}.
     */
    private fun parseObject(text: String?): JSONObject {
        if (text.isNullOrEmpty()) {
            return JSONObject()
        }
        return try {
            JSON.parseObject(text) ?: JSONObject()
        } catch (e: Exception) {
            JSONObject()
        }
    }

    companion object {
        private const val TAG = "AlipayChannel"
        /**
         * Used as the source name when the bridge script is executed.
         */
        private const val BRIDGE_JS = "workerjs_v8.js"
        private const val FLUSH_QUEUE = "__nativeFlushQueue__"
        private const val BRIDGE = "AlipayJSBridge"
        private const val INVOKE_JS = "_invokeJS"

        private const val FUNC = "func"
        private const val DATA = "data"
        private const val CLIENT_ID = "clientId"
    }
}
