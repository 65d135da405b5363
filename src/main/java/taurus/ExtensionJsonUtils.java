package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

/**
 * Turns a string-to-string extension map into JSON text for a table column, and back.
 */
public final class ExtensionJsonUtils {

    private ExtensionJsonUtils() {
    }

    /** A null map gives null; otherwise the map as a JSON object. */
    public static String toJson(Map<String, String> extension) {
        if (extension == null) {
            return null;
        }
        return JSON.toJSONString(extension);
    }

    /** Empty or unreadable text gives null. */
    public static Map<String, String> toMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, new TypeReference<Map<String, String>>() {
            });
        } catch (RuntimeException e) {
            return null;
        }
    }
}
