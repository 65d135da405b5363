package com.alibaba.sdk.android.networkmonitor.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The moment the request headers started to go out, with the headers.
 */
public class HeadersStartEvent extends MonitorEvent {
    private String headers;

    public HeadersStartEvent(long time) {
        super("requestHeadersStart", time);
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("headers", headers);
        return json;
    }
}
