/*
 * Records a failed connection attempt under the name "connectFailed", adding the protocol, the
 * destination IP and a one-line form of the error to the base JSON.
 */
package com.alibaba.sdk.android.networkmonitor.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The moment a connection attempt failed, with the protocol, the destination IP and the error.
 */
public class ConnectFailedEvent extends MonitorEvent {
    private String protocol;
    private String destinationIp;
    private IOException exception;

    public ConnectFailedEvent(long time) {
        super("connectFailed", time);
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setDestinationIp(String destinationIp) {
        this.destinationIp = destinationIp;
    }

    public void setException(IOException exception) {
        this.exception = exception;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // A null protocol or IP leaves its key out, since JSONObject.put removes a key given null.
        json.put("protocol", protocol);
        json.put("destinationIp", destinationIp);
        if (exception != null) {
            // The error is flattened to class name, colon and message, for example
            // "java.net.SocketTimeoutException: connect timed out"; the message part reads "null"
            // when the exception has none.
            json.put("exception", exception.getClass().getName() + ": " + exception.getMessage());
        }
        return json;
    }
}
