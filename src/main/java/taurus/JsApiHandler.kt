/*
 * Contract for one group of JS bridge APIs, dispatched by name.
 */
package taurus

/**
 * js api处理类
 */
interface JsApiHandler {
    fun getApiNames() : List<String>
    fun handle(apiName: String, request: BridgeRequest, callback: WebCallback?)
    fun canHandle(apiName: String): Boolean
}
