package com.alibaba.lightapp.runtime.plugin.media

import org.json.JSONObject

/**
 * The entries of a JSON object as text, each value by its string form; null for a null object.
 */
internal fun jsonObjectToMap(json: JSONObject?): Map<String, String>? {
    if (json == null) {
        return null
    }
    val map = HashMap<String, String>()
    val keys = json.keys()
    while (keys.hasNext()) {
        val key = keys.next()
        map[key] = json.optString(key)
    }
    return map
}
