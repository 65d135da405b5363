package com.alibaba.sdk.android.networkmonitor.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A moment the call ran into an exception, with its message.
 */
public class ExceptionEvent extends MonitorEvent {
    private String message;

    public ExceptionEvent(long time) {
        super("exception", time);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("message", message);
        return json;
    }
}
