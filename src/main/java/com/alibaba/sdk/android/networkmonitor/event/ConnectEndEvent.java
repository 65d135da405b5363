/*
 * Records the moment a connection was made under the fixed name "connectEnd", adding the socket
 * address and the protocol to the base name and time in its JSON.
 */
package com.alibaba.sdk.android.networkmonitor.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;

/**
 * The moment a connection was made, with the address and the protocol.
 */
public class ConnectEndEvent extends MonitorEvent {
    private InetSocketAddress inetSocketAddress;
    private String protocol;

    public ConnectEndEvent(long time) {
        super("connectEnd", time);
    }

    public void setInetSocketAddress(InetSocketAddress inetSocketAddress) {
        this.inetSocketAddress = inetSocketAddress;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // The address key is left out when no address was set, and written in its toString form
        // otherwise.
        if (inetSocketAddress != null) {
            json.put("inetSocketAddress", inetSocketAddress.toString());
        }
        // A null protocol leaves no key, since JSONObject.put removes a key given null.
        json.put("protocol", protocol);
        return json;
    }
}
