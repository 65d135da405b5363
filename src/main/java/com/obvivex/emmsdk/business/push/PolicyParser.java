/*
 * Static helpers that read one value out of a policy's JSON data: getIntValue hands off to the
 * inherited getIntByTag, and parseStringArray accepts either a JSON array or comma-separated text
 * under the key.
 */
package com.obvivex.emmsdk.business.push;

import android.text.TextUtils;

import com.obvivex.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads single values out of a stored policy's JSON data. The JSON reading itself is
 * PushJsonUtil's (isSdCardAllowed, parseStringList are inherited from it).
 */
public class PolicyParser extends PushJsonUtil {

    /**
     * 得到int类型的值，不存在时返回-1
     */
    public static int getIntValue(String data, String key) {
        return getIntByTag(data, key);
    }

    /**
     * 得到字符串数组，值可以是JSON数组或以逗号分隔的字符串；不存在时返回null
     */
    public static List<String> parseStringArray(String data, String key) {
        // Empty data and a missing or null key return null; a parse failure returns null, or the
        // items read so far when it happens inside the array.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        List<String> list = null;
        try {
            JSONObject json = new JSONObject(data);
            if (json.isNull(key)) {
                return null;
            }
            list = new ArrayList<String>();
            JSONArray array = json.optJSONArray(key);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } else {
                // Example: "a, b,,c" gives [a, b, c], as pieces are trimmed and empty ones
                // dropped; elements of a JSON array are kept as they are.
                for (String item : json.getString(key).split(",")) {
                    if (!TextUtils.isEmpty(item.trim())) {
                        list.add(item.trim());
                    }
                }
            }
        } catch (JSONException e) {
            NsLog.e("PolicyParser", "exception:" + e);
        }
        return list;
    }
}
