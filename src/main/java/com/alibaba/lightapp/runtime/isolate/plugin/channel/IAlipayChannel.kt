/*
 * Declares the jsapi channel contract: init with an optional callback, async requests as JSON,
 * sync requests by URL, JSON sent to the bridge, dispose, and a first-jsapi flag.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.channel

import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback
import com.alibaba.fastjson.JSONObject
import taurus.ResultCallback5

interface IAlipayChannel {

    fun init(callback: ResultCallback5<Void>? = null)

    fun handleAsyncJsapiRequest(joMessage: JSONObject)
    
    fun sendJsonToBridge(jsonObject: JSONObject, callBack: SendToWorkerCallback? = null)

    fun handleSyncJsapiRequest(url: String)

    fun dispose()

    var mIsFirstJsApi: Boolean
}
