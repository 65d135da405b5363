package com.obvivex.emmsdk.core.util;

import android.text.TextUtils;

import com.obvivex.emmsdk.consts.NsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads single values out of policy JSON strings.
 */
public class JsonUtil {

    /**
     * The value under key as a string (a nested object or array comes back as its JSON text).
     * An empty or unparsable json, or a missing or null key, gives "".
     */
    public static String getValueByKey(String json, String key) {
        if (TextUtils.isEmpty(json) || key == null) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(json);
            if (object.isNull(key)) {
                return "";
            }
            return object.get(key).toString();
        } catch (JSONException e) {
            NsLog.e("JsonUtil", "getValueByKey exception:" + e);
            return "";
        }
    }
}
