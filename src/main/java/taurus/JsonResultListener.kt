/*
 * Callback that receives a bridge request, the bridge name as a string and the result as a
 * fastjson JSONObject.
 */
package taurus

import com.alibaba.fastjson.JSONObject

interface JsonResultListener {
    fun onResult(request: BridgeRequest, jsBridge: String, result: JSONObject)
}
