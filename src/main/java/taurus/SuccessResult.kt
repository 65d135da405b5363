/*
 * Wraps a result as JSON with errorCode "0", the success counterpart of ErrorResult2.
 */
package taurus

import com.alibaba.fastjson.JSONObject

internal class SuccessResult<T : JsonConvertible>(
    private val result: T
) : JsonConvertible {

    override fun toJson(): JSONObject {
        val json = JSONObject()
        json["errorCode"] = "0"
        json["result"] = result.toJson()
        return json
    }
}
