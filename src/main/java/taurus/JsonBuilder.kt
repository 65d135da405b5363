package taurus

import com.alibaba.fastjson.JSONObject

/** Builds a JSONObject from a block: `put(key, value)` or `builder[key] = value`; `json { }` nests one. */
class JsonBuilder {
    private val jsonObject = JSONObject()

    fun put(key: String, value: Any?) {
        jsonObject.put(key, value)
    }

    operator fun set(key: String, value: Any?) = put(key, value)

    fun put4(key: String, value: Any?) = put(key, value)

    infix fun String.with(value: Any?) = put(this, value)

    /** Puts a nested object built by the block under the key. */
    fun put(key: String, block: JsonBuilder.() -> Unit) = put(key, json(block))

    fun json(block: JsonBuilder.() -> Unit): JSONObject = JsonBuilder().build(block)

    /** Builds a fresh object with the block, so `build { }` inside a builder nests a new object. */
    fun build(block: JsonBuilder.() -> Unit): JSONObject {
        val builder = JsonBuilder()
        builder.block()
        return builder.jsonObject
    }
}
