package com.alibaba.android.dingtalk.extension.js;

import org.json.JSONObject;

/**
 * What a JS api answers: its data on success; on failure an error code and message, and data when
 * the failure carries some.
 */
public class JsResult {
    public JSONObject data;
    public int errCode;
    public String errMsg;

    public JsResult(JSONObject data) {
        this.data = data;
    }

    public JsResult(int errCode, String errMsg, JSONObject data) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.data = data;
    }
}
