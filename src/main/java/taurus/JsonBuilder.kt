package taurus

import com.alibaba.fastjson.JSONObject

/** Builds a JSONObject from a block: `put(key, value)` or `builder[key] = value`; `json { }` nests one. */
class JsonBuilder {
    private val jsonObject = JSONObject()

    fun put(key: String, value: Any?) {
        jsonObject.put(key, value)
    }

    operator fun set(key: String, value: Any?) = put(key, value)

    fun json(block: JsonBuilder.() -> Unit): JSONObject = JsonBuilder().build(block)

    fun build(block: JsonBuilder.() -> Unit): JSONObject {
        block()
        return jsonObject
    }
}
