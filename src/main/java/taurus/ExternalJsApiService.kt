/*
 * Bridges three page JS APIs to an ExtensionJsBridgeService. onStart builds the service and hooks
 * up activity-result forwarding. process turns the bridge request into a JsRequest and dispatches
 * invoke, subscribe or unsubscribe. ResultCallback maps each JsResult back onto the page's
 * WebCallback. onStart must precede process, since process refuses to act while the service is
 * null. onStop destroys the service.
 */
package taurus

import android.content.Context
import android.content.Intent
import com.alibaba.android.dingtalk.extension.js.JsCallback
import com.alibaba.android.dingtalk.extension.js.JsRequest
import com.alibaba.android.dingtalk.extension.js.JsResult
import com.alibaba.android.dingtalk.extension.plugin.JsServicePlugin
import com.alibaba.android.dingtalk.extension.slot.ExtensionJsBridgeService
import com.alibaba.fastjson.JSON
import com.alipay.mobile.nebula.activity.H5ActivityResultManager
import com.alipay.mobile.nebula.activity.OnH5ActivityResult
import com.google.gson.JsonObject
import org.json.JSONObject
import java.util.UUID

class ExternalJsApiService() : AbstractJsApiHandler() {

    /**
     * Stays null until onStart runs.
     */
    private var service: ExtensionJsBridgeService? = null

    override fun onStart() {
        service = ExtensionJsBridgeService.buildInstance()
        service?.setOnStartActivityListener(startActivityListener)
    }

    override fun process(name: String?, request: BridgeRequest?, callback: WebCallback?): Boolean {
        // A local copy lets the null check smart-cast the mutable property.
        val service = this.service
        // Returning false reports the call as not handled. This happens when the service, the
        // request or its activity is missing.
        if (service == null || request == null || request.activity == null) {
            TaurusLog5.error(
                    "ExternalJsApiService",
                    "$name invoke fail, "
                            +
                            "service == null is ${service == null}, "
                            + "context == null is ${request == null}, "
                            + "callBack == null is ${request?.activity == null}, "
            )
            return false
        }
        // The random id is used only to tag the result callback's log line for this call.
        val index = UUID.randomUUID().toString()
        when (name) {
            EXCLUSIVE_INVOKE -> {
                service.invokeApi(
                        buildRequest(request),
                        ResultCallback(callback, this, index))
            }
            EXCLUSIVE_SUBSCRIBE -> {
                service.subscribe(
                        buildRequest(request),
                        ResultCallback(callback, this, index))
            }
            EXCLUSIVE_UNSUBSCRIBE -> {
                // Unsubscribe passes no callback, so the caller's callback is answered here with
                // an empty success once the request has been handed over.
                service.unsubscribe(buildRequest(request))
                callback?.onData("")
            }
            else -> return false
        }
        return true
    }

    override fun getApiNameList(): MutableList<String> {
        return mutableListOf(
                EXCLUSIVE_INVOKE,
                EXCLUSIVE_SUBSCRIBE,
                EXCLUSIVE_UNSUBSCRIBE
        )
    }

    override fun onStop() {
        service?.onDestroy()
    }

    private class ResultCallback(
            private val callback: WebCallback?,
            private val service: ExternalJsApiService,
            private val index: String
    ) : JsCallback {

        /**
         * Success with no data answers onData with an empty string, and success with data answers
         * onSuccess with data parsed by fastjson from its text. Failure without data goes to
         * onError with the code and message. Failure with data goes to onEvent carrying the parsed
         * data.
         */
        override fun onResult(success: Boolean, result: JsResult) {
            TaurusLog5.debug(
                    "ExternalJsApiService",
                    "js callback onResult, index=$index"
            )
            if (success) {
                if (result.data == null) {
                    callback?.onData("")
                } else {
                    val data = result.data.toString()
                    callback?.onSuccess(JSON.parseObject(data))
                }
            } else {
                val errCode = result.errCode.toString()
                val errMessage = result.errMsg
                val data = result.data
                if (data == null) {
                    callback?.onError(errCode, errMessage)
                } else {
                    callback?.onEvent(
                            errCode,
                            errMessage,
                            JSON.parseObject(data.toString())
                    )
                }
            }
        }
    }

    /**
     * Each startActivityForResult registers a one-shot OnH5ActivityResult with
     * H5ActivityResultManager. When a result arrives, it is forwarded to the extension service.
     */
    private val startActivityListener =
            object : JsServicePlugin.OnStartActivityListener {

                override fun onStartActivityForResult(requestCode: Int) {
                    TaurusLog5.debug(
                            "ExternalJsApiService",
                            "invoke startActivityForResult. requestCode is $requestCode"
                    )
                    val result = object : OnH5ActivityResult {
                        override fun onGetResult(
                                requestCode: Int,
                                resultCode: Int,
                                intent: Intent?
                        ) {
                            TaurusLog5.debug(
                                    "ExternalJsApiService",
                                    "OnH5ActivityResult.onGetResult(), " +
                                            "requestCode=$requestCode, resultCode=$resultCode"
                            )
                            // The listener unregisters itself before forwarding, so it handles a
                            // single result only.
                            H5ActivityResultManager.getInstance().remove(this)
                            service?.onActivityResult(requestCode, resultCode, intent)
                        }
                    }
                    H5ActivityResultManager.getInstance().put(result)
                }
            }

    /**
     * Builds the request body from the inner "params" object, or an empty object if absent, and
     * adds "api" and "app_id". For example, api "x", appId "a" and params {"k":1} give
     * {"k":1,"api":"x","app_id":"a"}. A missing appId becomes an empty string. Null request params
     * yield a JsRequest with null params.
     */
    private fun buildRequest(data: BridgeRequest): JsRequest {
        val activity: Context = data.activity
        var params: JSONObject? = null
        if (data.params != null) {
            val api = data.params.getString("api")
            val appId = data.params.getString("appId") ?: ""
            val paramStr = if (data.params.getJSONObject("params") != null) {
                // The inner object is serialized to text and re-parsed, because JsRequest takes an
                // org.json JSONObject.
                data.params.getJSONObject("params").toString()
            } else {
                JsonObject().toString()
            }
            val jsonObject = JSONObject(paramStr).apply {
                put("api", api)
                put("app_id", appId)
            }
            params = jsonObject
        }
        // The activity is passed both to the constructor and to the context property.
        return JsRequest(activity, params).apply {
            context = activity
        }
    }

    companion object {
        /**
         * These three names are returned by getApiNameList and matched in process.
         */
        private const val EXCLUSIVE_INVOKE = "exclusiveInvoke"
        private const val EXCLUSIVE_SUBSCRIBE = "exclusiveSubscribe"
        private const val EXCLUSIVE_UNSUBSCRIBE = "exclusiveUnsubscribe"
    }

}
