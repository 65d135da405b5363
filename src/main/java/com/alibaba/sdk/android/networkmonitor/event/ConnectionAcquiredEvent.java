/*
 * Records the moment a call got a connection under the name "connectAcquired", adding the
 * connection URL, the destination IP and the connection id to the base JSON.
 */
package com.alibaba.sdk.android.networkmonitor.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The moment the call got a connection, with its URL, destination IP and id.
 */
public class ConnectionAcquiredEvent extends MonitorEvent {
    private String connectionUrl;
    private String destinationIp;
    /**
     * An int that stays 0 when never set, so a 0 id in the report may mean it was unset.
     */
    private int connectionId;

    public ConnectionAcquiredEvent(long time) {
        super("connectAcquired", time);
    }

    public void setConnectionUrl(String connectionUrl) {
        this.connectionUrl = connectionUrl;
    }

    public void setDestinationIp(String destinationIp) {
        this.destinationIp = destinationIp;
    }

    public void setConnectionId(int connectionId) {
        this.connectionId = connectionId;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // A null URL or IP drops its key, since JSONObject.put removes a key given null; the id is
        // always written.
        json.put("connectionUrl", connectionUrl);
        json.put("destinationIp", destinationIp);
        json.put("connectionId", connectionId);
        return json;
    }
}
