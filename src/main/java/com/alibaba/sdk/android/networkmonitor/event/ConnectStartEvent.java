/*
 * Records the start of a connection attempt under the name "connectStart", adding the target
 * socket address and the proxy, each in its toString form, to the base JSON.
 */
package com.alibaba.sdk.android.networkmonitor.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The moment a connection attempt started, with the address and the proxy used.
 */
public class ConnectStartEvent extends MonitorEvent {
    private InetSocketAddress inetSocketAddress;
    private Proxy proxy;

    public ConnectStartEvent(long time) {
        super("connectStart", time);
    }

    public void setInetSocketAddress(InetSocketAddress inetSocketAddress) {
        this.inetSocketAddress = inetSocketAddress;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // The address and proxy keys appear only when set, so an unset one leaves no key rather
        // than a null entry.
        if (inetSocketAddress != null) {
            json.put("inetSocketAddress", inetSocketAddress.toString());
        }
        if (proxy != null) {
            json.put("proxy", proxy.toString());
        }
        return json;
    }
}
