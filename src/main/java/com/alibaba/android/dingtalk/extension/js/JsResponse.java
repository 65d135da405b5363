package com.alibaba.android.dingtalk.extension.js;

import org.json.JSONObject;

/**
 * The answer channel of one JS api call: each notify hands a result to the callback.
 */
public class JsResponse {
    private final JsCallback callback;

    public JsResponse(JsCallback callback) {
        this.callback = callback;
    }

    public void notifySuccess(JSONObject data) {
        if (callback != null) {
            callback.onResult(true, new JsResult(data));
        }
    }

    /**
     * A failure whose details are in data; its errorMessage, when present, is the message.
     */
    public void notifyFailed(JSONObject data) {
        if (callback != null) {
            String message = data == null ? null : data.optString("errorMessage", null);
            callback.onResult(false, new JsResult(-1, message, data));
        }
    }

    public void notifyFailed(int errCode, String errMsg) {
        if (callback != null) {
            callback.onResult(false, new JsResult(errCode, errMsg, null));
        }
    }
}
