/*
 * Records the end of a DNS lookup under the name "dnsEnd", adding the domain and the addresses
 * found as an array of address strings.
 */
package com.alibaba.sdk.android.networkmonitor.event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.util.List;

/**
 * The moment a DNS lookup ended, with the domain and the addresses found.
 */
public class DnsEndEvent extends MonitorEvent {
    private String domainName;
    private List<InetAddress> inetAddressList;

    public DnsEndEvent(long time) {
        super("dnsEnd", time);
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setInetAddressList(List<InetAddress> inetAddressList) {
        this.inetAddressList = inetAddressList;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("domainName", domainName);
        // No list means no key, while an empty list gives an empty array.
        if (inetAddressList != null) {
            JSONArray addresses = new JSONArray();
            for (InetAddress address : inetAddressList) {
                addresses.put(address == null ? null : address.getHostAddress());
            }
            json.put("inetAddressList", addresses);
        }
        return json;
    }
}
