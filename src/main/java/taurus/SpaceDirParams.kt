/*
 * Serializes a space id and a directory id into a JSON object under spaceId and dirId.
 */
package taurus

import com.alibaba.fastjson.JSONObject

internal class SpaceDirParams(private val spaceId: String, private val dirId: String) : JsonConvertible {
    override fun toJson(): JSONObject {
        val json = JSONObject()
        json["spaceId"] = spaceId
        json["dirId"] = dirId
        return json
    }
}
