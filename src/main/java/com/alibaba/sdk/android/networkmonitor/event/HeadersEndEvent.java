package com.alibaba.sdk.android.networkmonitor.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A moment when request or response headers were done, with the headers and, for a response, its HTTP code.
 */
public class HeadersEndEvent extends MonitorEvent {
    private String headers;
    private int code;

    public HeadersEndEvent(String name, long time) {
        super(name, time);
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("headers", headers);
        json.put("code", code);
        return json;
    }
}
