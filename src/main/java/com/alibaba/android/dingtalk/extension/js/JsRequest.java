package com.alibaba.android.dingtalk.extension.js;

import android.content.Context;

import org.json.JSONObject;

/**
 * One JS api call: the page's context and its params, which name the api ("api") and the bundle
 * ("app_id").
 */
public class JsRequest {
    public Context context;
    private final JSONObject params;
    private String bundleId;

    public JsRequest(Context context, JSONObject params) {
        this.context = context;
        this.params = params;
        this.bundleId = params == null ? null : params.optString("app_id", null);
    }

    public JSONObject getParams() {
        return params;
    }

    public String getApi() {
        return params == null ? null : params.optString("api", null);
    }

    /**
     * The subject a subscribe or unsubscribe call names ("subject").
     */
    public String getSubjectId() {
        return params == null ? null : params.optString("subject", null);
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }
}
