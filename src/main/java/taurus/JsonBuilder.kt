package taurus

import com.alibaba.fastjson.JSONObject

/** Builds a JSONObject from a block: `put(key, value)` or `builder[key] = value`; `json { }` nests one. */
class JsonBuilder {
    private val jsonObject = JSONObject()

    fun put(key: String, value: Any?) {
        jsonObject.put(key, value)
    }

    operator fun set(key: String, value: Any?) = put(key, value)

    /** Puts a nested object built by the block under the key. */
    fun put(key: String, block: JsonBuilder.() -> Unit) = put(key, json(block))

    fun json(block: JsonBuilder.() -> Unit): JSONObject = JsonBuilder().build(block)

    fun build(block: JsonBuilder.() -> Unit): JSONObject {
        block()
        return jsonObject
    }
}
