/*
 * Declares the plugin runtime channel that RuntimeChannel implements: init, callApi with an
 * optional result callback, the JS-driven result and error handlers, and dispose.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.channel

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import taurus.ResultCallback5

interface IJsRuntimeChannel {

    /**
     * 初始化
     */
    fun init(callback: ResultCallback5<Void>? = null)

    fun handleApiCallback(joMessage: JSONObject)

    fun handleJsErrorCallback(joMessage: JSONObject)

    fun callApi(
        pluginId: String,
        api: String,
        args: JSONArray?,
        callback: ResultCallback5<Any>?
    )

    fun dispose()
}
