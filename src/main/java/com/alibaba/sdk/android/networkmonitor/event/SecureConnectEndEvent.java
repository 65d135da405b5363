/*
 * Records the end of the TLS handshake under the name "secureConnectionEnd", adding the agreed TLS
 * version to the base name and time.
 */
package com.alibaba.sdk.android.networkmonitor.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The moment the TLS handshake ended, with the TLS version agreed.
 */
public class SecureConnectEndEvent extends MonitorEvent {
    private String tlsVersion;

    public SecureConnectEndEvent(long time) {
        super("secureConnectionEnd", time);
    }

    public void setTlsVersion(String tlsVersion) {
        this.tlsVersion = tlsVersion;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // Left out of the JSON when never set, since JSONObject.put drops a key given null.
        json.put("tlsVersion", tlsVersion);
        return json;
    }
}
