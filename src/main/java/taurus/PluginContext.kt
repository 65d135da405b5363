/*
 * Invokes a named API with optional JSON params, answering through ResultCallback5.
 */
package taurus

import com.alibaba.fastjson.JSONArray

interface PluginContext {
    fun callApi(name: String, params: JSONArray?, callback: ResultCallback5<Any>?)
}
