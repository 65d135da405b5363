// Stand-in for the mini-app engine's (Ariver) fastjson helpers: null-safe reads with defaults.
package com.alibaba.ariver.kernel.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JSONUtils {
    public static JSONObject parseObject(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (Throwable t) {
            RVLogger.e("JSONUtils", "parseObject error", t);
            return null;
        }
    }

    public static JSONObject parseObject(byte[] bytes) {
        return bytes == null ? null : parseObject(new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
    }

    public static <T> T parseObject(byte[] bytes, Class<T> clazz) {
        if (bytes == null) {
            return null;
        }
        try {
            return JSON.parseObject(new String(bytes, java.nio.charset.StandardCharsets.UTF_8), clazz);
        } catch (Throwable t) {
            RVLogger.e("JSONUtils", "parseObject error", t);
            return null;
        }
    }

    public static JSONArray parseArray(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseArray(text);
        } catch (Throwable t) {
            RVLogger.e("JSONUtils", "parseArray error", t);
            return null;
        }
    }

    public static boolean contains(JSONObject object, String key) {
        return object != null && key != null && object.containsKey(key);
    }

    public static String getString(JSONObject object, String key) {
        return getString(object, key, null);
    }

    public static String getString(JSONObject object, String key, String defaultValue) {
        if (object == null || key == null || !object.containsKey(key)) {
            return defaultValue;
        }
        Object value = object.get(key);
        return value == null ? defaultValue : (value instanceof String ? (String) value : JSON.toJSONString(value));
    }

    public static int getInt(JSONObject object, String key) {
        return getInt(object, key, 0);
    }

    public static int getInt(JSONObject object, String key, int defaultValue) {
        if (object == null || key == null || object.get(key) == null) {
            return defaultValue;
        }
        try {
            return object.getIntValue(key);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static JSONObject getJSONObject(JSONObject object, String key, JSONObject defaultValue) {
        if (object == null || key == null) {
            return defaultValue;
        }
        Object value = object.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            JSONObject parsed = parseObject((String) value);
            return parsed == null ? defaultValue : parsed;
        }
        return defaultValue;
    }

    public static JSONArray getJSONArray(JSONObject object, String key, JSONArray defaultValue) {
        if (object == null || key == null) {
            return defaultValue;
        }
        Object value = object.get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            JSONArray parsed = parseArray((String) value);
            return parsed == null ? defaultValue : parsed;
        }
        return defaultValue;
    }

    public static List<String> toStringArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
