package com.obvivex.emmsdk.core.push.processor;

import android.text.TextUtils;

import com.obvivex.emmsdk.consts.NsLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact white list policy: the stored list is a JSON object whose "contacts" array holds
 * entries with a "phone" number (a bare array of numbers is read too).
 */
public class ContactWhiteListCommand {

    private static final String TAG = "ContactWhiteListCommand";

    /** The phone numbers of the list; empty when the text is empty or unreadable. */
    public static List<String> parseContactList(String data) {
        List<String> phones = new ArrayList<String>();
        if (TextUtils.isEmpty(data)) {
            return phones;
        }
        try {
            String text = data.trim();
            JSONArray array = text.startsWith("[") ? new JSONArray(text)
                    : new JSONObject(text).optJSONArray("contacts");
            if (array == null) {
                return phones;
            }
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                String phone = item instanceof JSONObject ? ((JSONObject) item).optString("phone") : String.valueOf(item);
                if (!TextUtils.isEmpty(phone)) {
                    phones.add(phone);
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "parse contact list failed: " + e);
        }
        return phones;
    }
}
