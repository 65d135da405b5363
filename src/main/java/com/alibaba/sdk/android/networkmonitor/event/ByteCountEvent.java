package com.alibaba.sdk.android.networkmonitor.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A moment when a request or response body ended, with how many bytes it carried.
 */
public class ByteCountEvent extends MonitorEvent {
    private long byteCount;

    public ByteCountEvent(String name, long time) {
        super(name, time);
    }

    public void setByteCount(long byteCount) {
        this.byteCount = byteCount;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("byteCount", byteCount);
        return json;
    }
}
