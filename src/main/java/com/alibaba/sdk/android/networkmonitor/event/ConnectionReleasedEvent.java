/*
 * Records a connection being given back, adding the connection id to the base name and time; the
 * caller chooses the name.
 */
package com.alibaba.sdk.android.networkmonitor.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The moment the call gave its connection back, with the connection id.
 */
public class ConnectionReleasedEvent extends MonitorEvent {
    private int connectionId;

    public ConnectionReleasedEvent(String name, long time) {
        super(name, time);
    }

    public void setConnectionId(int connectionId) {
        this.connectionId = connectionId;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // Always written, and 0 when setConnectionId was never called.
        json.put("connectionId", connectionId);
        return json;
    }
}
