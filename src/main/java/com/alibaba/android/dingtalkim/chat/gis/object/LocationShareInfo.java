package com.alibaba.android.dingtalkim.chat.gis.object;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The location share running in a conversation, as the conversation's extension
 * "realtimeLocationInfo" holds it: a JSON object naming the share's session.
 */
public class LocationShareInfo {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    /**
     * @return the share that the JSON names, or null when the text is no JSON object or names no
     * session
     */
    public static LocationShareInfo fromJsonStr(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject object;
        try {
            object = JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
        if (object == null || TextUtils.isEmpty(object.getString("sessionId"))) {
            return null;
        }
        LocationShareInfo info = new LocationShareInfo();
        info.sessionId = object.getString("sessionId");
        return info;
    }
}
