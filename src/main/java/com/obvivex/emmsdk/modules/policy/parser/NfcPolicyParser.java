package com.obvivex.emmsdk.modules.policy.parser;

import com.obvivex.emmsdk.consts.NsLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the NFC entrance guard list of a stored policy: the JSON text of the pushed
 * "entranceGuardList" value, either the array itself or an object that holds it under that key.
 * Each entry is kept as its text (an object entry as its JSON). Unreadable text gives an empty list.
 */
public class NfcPolicyParser {
    private static final String TAG = "NfcPolicyParser";

    public static List<String> parseEntranceGuardList(String content) {
        ArrayList<String> list = new ArrayList<>();
        if (content == null) {
            return list;
        }
        try {
            String text = content.trim();
            JSONArray array = text.startsWith("[") ? new JSONArray(text)
                    : new JSONObject(text).optJSONArray("entranceGuardList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.opt(i);
                    if (item != null && item != JSONObject.NULL) {
                        list.add(item.toString());
                    }
                }
            }
        } catch (JSONException e) {
            NsLog.e(TAG, "parseEntranceGuardList exception:" + e);
        }
        return list;
    }
}
