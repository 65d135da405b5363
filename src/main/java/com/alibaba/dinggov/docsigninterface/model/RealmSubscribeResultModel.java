package com.alibaba.dinggov.docsigninterface.model;

import com.alibaba.fastjson.JSONObject;

/**
 * A signing result pushed to a subscribed page: a result code and reason, as in
 * DocSignResultModel, and the data of the action.
 */
public class RealmSubscribeResultModel {
    private int code;
    private String reason = "";
    private JSONObject data;

    /**
     * A null reason is stored as "".
     */
    public void setResult(int code, String reason) {
        this.code = code;
        this.reason = reason == null ? "" : reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
