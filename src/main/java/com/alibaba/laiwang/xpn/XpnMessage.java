package com.alibaba.laiwang.xpn;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * A pass-through push message: a JSON object whose "biz" names the business it is for and whose
 * "body" object carries that business's fields.
 */
public class XpnMessage {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final int mXpnType;
    private final String mBiz;
    private final JSONObject mBody;

    private XpnMessage(int xpnType, String biz, JSONObject body) {
        mXpnType = xpnType;
        mBiz = biz;
        mBody = body;
    }

    /**
     * Parses the payload; empty or non-JSON data throws JSONException.
     */
    public static XpnMessage create(int xpnType, byte[] data) throws JSONException {
        if (data == null || data.length == 0) {
            throw new JSONException("empty xpn message");
        }
        JSONObject json = new JSONObject(new String(data, UTF_8));
        return new XpnMessage(xpnType, json.optString("biz", null), json.optJSONObject("body"));
    }

    public int getXpnType() {
        return mXpnType;
    }

    public String getBiz() {
        return mBiz;
    }

    public JSONObject getBody() {
        return mBody;
    }
}
