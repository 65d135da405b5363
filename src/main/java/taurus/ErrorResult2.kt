/*
 * Wraps an error code and message, plus an optional result, as a JSON object; the result key is
 * left out when result is null.
 */
package taurus

import com.alibaba.fastjson.JSONObject

internal class ErrorResult2<T : JsonConvertible>(
    private val errorCode: String,
    private val errorMsg: String,
    private val result: T?
) : JsonConvertible {

    override fun toJson(): JSONObject {
        val json = JSONObject()
        json["errorCode"] = errorCode
        json["errorMsg"] = errorMsg
        if (result != null) {
            json["result"] = result.toJson()
        }
        return json
    }
}
