/*
 * Anything that can render itself as a fastjson object for bridge results.
 */
package taurus

import com.alibaba.fastjson.JSONObject

internal interface JsonConvertible {
    fun toJson(): JSONObject
}
