/*
 * Bridges native code and a plugin JS runtime in one JS context. init downloads the runtime
 * script, registers two native globals for API results and JS errors, runs the script and keeps
 * its callApi and callApiSync functions. callApi stores the caller's callback under a key passed
 * to JS, and handleApiCallback later matches that key when AsyncApiCallback delivers the result.
 * Every method does its work in a runnable posted to the JSI thread, so the callback map, the
 * function references and hasInit are touched only there.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.channel

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.js.JSBoolean
import com.alibaba.jsi.standard.js.JSFunction
import com.alibaba.jsi.standard.js.JSObject
import com.alibaba.jsi.standard.js.JSString
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.lightapp.runtime.isolate.jsi.ThreadHelper
import com.alibaba.lightapp.runtime.isolate.plugin.download.PIDownloadManager
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil
import taurus.PluginManager3
import taurus.ResultCallback5
import taurus.ValueCallback2
import java.util.LinkedHashMap

class RuntimeChannel(
    private val mJsContext: JSContext,
    private var threadHelper: ThreadHelper,
    private val errorListener: PluginManager3.ErrorListener? = null,
): IJsRuntimeChannel {

    /**
     * Set only after the script ran and its functions were looked up; a later download result is
     * then ignored, and dispose clears it again.
     */
    private var hasInit: Boolean = false
    private var mCallApiFunc: JSFunction? = null
    private var mCallApiSyncFunc: JSFunction? = null

    /**
     * Pending callbacks keyed by api name plus the callback's hash, e.g. "getData-12345"; an entry
     * stays until a result without keepAlive arrives.
     */
    private val mCallbackApiMap: MutableMap<String, ResultCallback5<Any>> = LinkedHashMap()


    override fun init(callback: ResultCallback5<Void>?) {
        PIDownloadManager.downloadRuntimeJs(object: ValueCallback2<String> {
            override fun onResult(result: String?) {
                threadHelper.postInJSIThread(object: Runnable {
                    override fun run() {
                        if (hasInit) {
                            return
                        }

                        try {
                            val js: String? = result
                            // A null or empty script fails init with code -1 and leaves hasInit
                            // false, so calling init again repeats the download and setup.
                            if (js.isNullOrEmpty()) {
                                callback?.onException("-1", "runtime js file download fail")
                                return
                            }

                            val disposed: Boolean = mJsContext.isDisposed
                            if (disposed) {
                                callback?.onException("-1", "jsContext is disposed")
                                return
                            }

                            val globalObject = mJsContext.globalObject()

                            val callApiCallback =
                                JSFunction(mJsContext, AsyncApiCallback(this@RuntimeChannel), "nativeJSPluginFlushApiCallbackQueue")
                            // The globals are installed before executeJS, so they already exist
                            // while the script runs.
                            globalObject?.set(mJsContext, "nativeJSPluginFlushApiCallbackQueue", callApiCallback)
                            callApiCallback.delete()

                            val errorCallback =
                                JSFunction(mJsContext, JsErrorCallback(this@RuntimeChannel), "nativeExceptionHandler")
                            globalObject?.set(mJsContext, "nativeExceptionHandler", errorCallback)
                            errorCallback.delete()

                            globalObject?.set(mJsContext, "useOptimizedMessageChannelForNativePlugin", JSBoolean(true))

                            mJsContext.executeJS(js, APPX_JS)
                            // If the script defines no such object, both function fields stay null
                            // and later callApi calls do nothing, yet init still reports success.
                            val appxObject = globalObject.get(mJsContext, "AFAppX") as? JSObject
                            mCallApiFunc = appxObject?.get(mJsContext, "callApi") as? JSFunction
                            mCallApiSyncFunc = appxObject?.get(mJsContext, "callApiSync") as? JSFunction
                            appxObject?.delete()
                            globalObject?.delete()

                            hasInit = true
                            callback?.onSuccess(null)
                        } catch (e: Exception) {
                            MiniLogger.tracePI(TAG, "[ERROR]: onCreate error! $e")
                            callback?.onException("-1", e.message)
                        }
                    }
                })
            }
        })
    }

    /**
     * 调用Plugin能力
     */
    override fun callApi(
        pluginId: String,
        api: String,
        args: JSONArray?,
        callback: ResultCallback5<Any>?
    ) {
        threadHelper.postInJSIThread(object: Runnable {
            override fun run() {
                // JS receives three arguments: the callback key, a {pluginId, api} object, and the
                // args array, which is left null when args is null.
                val arguments = arrayOfNulls<JSValue>(3)
                if (callback == null) {
                    // Without a callback an empty key is sent and nothing is stored, so
                    // handleApiCallback drops any result for this call.
                    arguments[0] = JSString("")
                } else {
                    // The same api with the same callback object gives the same key, so a repeat
                    // call overwrites the earlier entry.
                    val key = api + "-" + callback.hashCode()
                    mCallbackApiMap[key] = callback
                    arguments[0] = JSString(key)
                }

                val message = JSONObject()
                message[PLUGIN_ID] = pluginId
                message["api"] = api
                arguments[1] = MiniDXWidgetUtil.toV8(mJsContext, message)
                if (args != null) {
                    arguments[2] = MiniDXWidgetUtil.toV8(mJsContext, args)
                }
                // Before init completes mCallApiFunc is null and the call is skipped, while a
                // stored callback stays in the map.
                val result = mCallApiFunc?.call(mJsContext, null, arguments)
                result?.delete()
                // Every JS value created here is deleted after the call, and so is the return
                // value.
                for (arg in arguments) {
                    arg?.delete()
                }
            }
        })
    }

    /**
     * 处理回调api结果
     */
    override fun handleApiCallback(joMessage: JSONObject) {
        threadHelper.postInJSIThread(object: Runnable {
            override fun run() {
                // Empty messages, as produced when the JS argument was missing, go to the error
                // listener with no plugin id.
                if (joMessage.isEmpty()) {
                    errorListener?.onError(null, "-1", "handleApiCallback message is null")
                    return
                }

                val callbackId = joMessage.getString(CALLBACK_ID)
                if (callbackId.isNullOrEmpty()) {
                    return
                }

                // Unknown or empty ids are ignored, e.g. a result for a callback that was already
                // removed.
                val existCb = mCallbackApiMap.containsKey(callbackId)
                if (!existCb) {
                    return
                }

                val returnValue = joMessage[RETURN_VALUE]
                // A missing keepAlive reads as false, so by default the callback fires once and is
                // then removed from the map.
                val keepAlive = joMessage.getBooleanValue(KEEP_ALIVE)
                if (joMessage.getBooleanValue(SUCCESS)) {
                    mCallbackApiMap[callbackId]?.onSuccess(returnValue)
                } else {
                    var errorCode: Int? = null
                    var errorMessage: String? = null

                    // On failure, returnValue is read as an object with error and errorMessage
                    // fields; a non-object gives code -1, and {error: 1001} yields
                    // onException("1001", null).
                    val errorObject = returnValue as? JSONObject
                    errorCode = errorObject?.getIntValue("error")
                    errorMessage = errorObject?.getString("errorMessage")

                    mCallbackApiMap[callbackId]?.onException((errorCode ?: "-1").toString(), errorMessage)
                }

                if (!keepAlive) {
                    mCallbackApiMap.remove(callbackId)
                }
            }
        })
    }

    /**
     * 处理js错误回调
     */
    override fun handleJsErrorCallback(joMessage: JSONObject) {
        threadHelper.postInJSIThread(object: Runnable {
            override fun run() {
                if (joMessage.isEmpty()) {
                    traceAndCallback("handleJsErrorCallback message is null")
                    return
                }

                // An error from AsyncApiCallback with code 2 and message boom reaches the listener
                // as code "2" with the text "errorMsg: boom, extra: null".
                val pluginId = joMessage.getString(PLUGIN_ID)
                val errorCode = joMessage.getString(ERROR_CODE)
                val errorMsg = joMessage.getString(ERROR_MSG)
                val extra = joMessage.getString(EXTRA)
                errorListener?.onError(pluginId, errorCode, "$ERROR_MSG: $errorMsg, $EXTRA: $extra")
            }
        })

    }

    // 释放资源
    override fun dispose() {
        // Releases the two function references and clears hasInit, so a later init runs its setup
        // again.
        threadHelper.postInJSIThread(object: Runnable {
            override fun run() {
                mCallApiFunc?.delete()
                mCallApiFunc = null
                mCallApiSyncFunc?.delete()
                mCallApiSyncFunc = null
                hasInit = false
            }
        })
    }

    private fun traceAndCallback(error: String) {
        MiniLogger.tracePI(TAG, error)
        errorListener?.onError(null, "-1", error)
    }

    companion object {
        private const val TAG = "RuntimeChannel"
        private const val APPX_JS = "AFAppX.js"

        const val PLUGIN_ID = "pluginId"
        private const val SUCCESS = "success"
        private const val CALLBACK_ID = "callbackId"
        private const val RETURN_VALUE = "returnValue"
        private const val KEEP_ALIVE = "keepAlive"

        // 错误对象的key
        const val ERROR_CODE = "errorCode"
        const val ERROR_MSG = "errorMsg"
        const val EXTRA = "extra"
    }

}
