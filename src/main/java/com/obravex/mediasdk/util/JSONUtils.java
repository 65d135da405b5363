package com.obravex.mediasdk.util;

import com.alibaba.fastjson.JSONObject;

/** Lookups in the media server's JSON messages. */
public final class JSONUtils {

    private JSONUtils() {
    }

    /** The object under key, or an empty object when json is null or holds no object there. */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        if (json == null || key == null) {
            return new JSONObject();
        }
        Object value = json.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof java.util.Map) {
            return new JSONObject((java.util.Map<String, Object>) value);
        }
        if (value instanceof String) {
            try {
                JSONObject parsed = JSONObject.parseObject((String) value);
                if (parsed != null) {
                    return parsed;
                }
            } catch (RuntimeException ignored) {
                // not JSON text
            }
        }
        return new JSONObject();
    }
}
