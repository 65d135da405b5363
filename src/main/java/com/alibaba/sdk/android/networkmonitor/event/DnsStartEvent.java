/*
 * Records the start of a DNS lookup under the name "dnsStart", adding the domain looked up to the
 * base JSON.
 */
package com.alibaba.sdk.android.networkmonitor.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The moment a DNS lookup started, with the domain looked up.
 */
public class DnsStartEvent extends MonitorEvent {
    private String domainName;

    public DnsStartEvent(long time) {
        super("dnsStart", time);
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // A null domain leaves the key out, since JSONObject.put removes a key given null.
        json.put("domainName", domainName);
        return json;
    }
}
