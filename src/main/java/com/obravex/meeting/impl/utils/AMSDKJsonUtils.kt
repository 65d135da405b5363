/*
 * Helpers for building and reading fastjson objects. json runs a JsonBuilder block and returns its
 * result. Each check function reads a typed value and falls back to the default when the key is
 * absent or the conversion throws.
 */
package com.obravex.meeting.impl.utils

import com.alibaba.fastjson.JSONObject
import taurus.JsonBuilder

fun json(build: JsonBuilder.() -> Unit): JSONObject {
    return JsonBuilder().build(build)
}

fun JSONObject.checkInt(key: String, defaultValue: Int): Int {
    var value: Int = defaultValue
    // When the key is missing, the read is skipped. When the key holds a value that cannot
    // convert, such as "abc", getIntValue throws and the catch returns defaultValue.
    if (this.containsKey(key)) {
        value = try {
            this.getIntValue(key)
        } catch (e: java.lang.Exception) {
            defaultValue
        }
    }
    return value
}

fun JSONObject.checkString(key: String, defaultValue: String?): String? {
    var value: String? = defaultValue
    // A key present with a null value returns null rather than defaultValue, because containsKey
    // is true and getString does not throw.
    if (this.containsKey(key)) {
        value = try {
            this.getString(key)
        } catch (e: java.lang.Exception) {
            defaultValue
        }
    }
    return value
}

fun JSONObject.checkLong(key: String, defaultValue: Long): Long {
    var value: Long = defaultValue
    if (this.containsKey(key)) {
        value = try {
            this.getLongValue(key)
        } catch (e: java.lang.Exception) {
            defaultValue
        }
    }
    return value
}
fun JSONObject.checkBoolean(key: String, defaultValue: Boolean): Boolean {
    var value = defaultValue
    if (this.containsKey(key)) {
        value = try {
            this.getBooleanValue(key)
        } catch (e: java.lang.Exception) {
            defaultValue
        }
    }
    return value
}
