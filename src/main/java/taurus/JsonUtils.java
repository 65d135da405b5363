/*
 * Pairs fastjson's output and parsing calls. Every parsing path checks for null or empty text
 * first, then calls fastjson in a try that turns a RuntimeException into null, so null stands for
 * empty, malformed or unconvertible input alike. Many methods are other names that only delegate,
 * so the behaviour lives in fromJson, parseTypedObject, the parseObject overloads with their own
 * bodies, and parseArray. The toJson methods call fastjson directly with no guard.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

/**
 * fastjson helpers. Parsing methods answer null for empty or malformed text instead of throwing.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    // ---- to text ----

    public static String toJson(Object object) {
        // No guard: an exception from serializing reaches the caller.
        return JSON.toJSONString(object);
    }

    public static String toJson(Object object, SerializerFeature... features) {
        return JSON.toJSONString(object, features);
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    /** A JSON text is parsed; any other object is converted field by field. */
    public static JSONObject toJsonObject(Object object) {
        if (object == null) {
            return null;
        }
        // A String is taken as JSON text, not serialized as a string value: "{\"a\":1}" gives an
        // object with a = 1, and text that fails to parse gives null.
        if (object instanceof String) {
            return parseObject((String) object);
        }
        // A bean converts to a JSONObject; a list converts to a JSONArray, which gives null here.
        Object json = JSON.toJSON(object);
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return json == null ? null : JSON.toJavaObject(json, clazz);
    }

    // ---- from text ----

    public static Object parse(String text) {
        if (isEmpty(text)) {
            return null;
        }
        try {
            // The result may be a JSONObject, a JSONArray or a plain value such as an Integer for
            // "5".
            return JSON.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T parse(String text, Class<T> clazz) {
        return fromJson(text, clazz);
    }

    public static <T> T parse(String text, TypeReference<T> type) {
        // A TypeReference keeps generic arguments, such as List<Foo>, that a Class can't express.
        return parseTypedObject(text, type);
    }

    public static <T> T parseTypedObject(String text, TypeReference<T> type) {
        if (isEmpty(text)) {
            return null;
        }
        try {
            return JSON.parseObject(text, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(String text, Class<T> clazz) {
        if (isEmpty(text)) {
            return null;
        }
        try {
            // Text whose shape does not fit clazz makes fastjson throw, which gives null here.
            return JSON.parseObject(text, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return fromJson(text, clazz);
    }

    public static <T> T parseObject(String text, Class<T> clazz, Feature... features) {
        if (isEmpty(text)) {
            return null;
        }
        try {
            return JSON.parseObject(text, clazz, features);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JSONObject parseObject(String text) {
        if (isEmpty(text)) {
            return null;
        }
        try {
            // fastjson's JSONException is a RuntimeException, so it is caught here like any other
            // failure.
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JSONObject parseJsonObject(String text) {
        return parseObject(text);
    }

    public static JSONObject parseJSONObject(String text) {
        return parseObject(text);
    }

    public static JSONArray parseArray(String text) {
        if (isEmpty(text)) {
            return null;
        }
        try {
            return JSON.parseArray(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (isEmpty(text)) {
            return null;
        }
        try {
            // Each element is converted to clazz; a failure on any element gives null for the
            // whole list.
            return JSON.parseArray(text, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> parseList(String text, Class<T> clazz) {
        return parseArray(text, clazz);
    }

    private static boolean isEmpty(String text) {
        // Only null and "" count as empty; whitespace such as "  " still goes to fastjson and its
        // failure is caught there.
        return text == null || text.length() == 0;
    }
}
