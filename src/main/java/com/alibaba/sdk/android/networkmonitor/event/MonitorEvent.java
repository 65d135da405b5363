package com.alibaba.sdk.android.networkmonitor.event;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One named moment of a monitored request (such as "fetchStart" or "callEnd") with the time it
 * happened; a request trace lists its events in its report.
 */
public class MonitorEvent {
    protected final String name;
    protected final long time;

    public MonitorEvent(String name, long time) {
        this.name = name;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    /** An event without a name is not reported. */
    public boolean isValid() {
        return !TextUtils.isEmpty(name);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("time", time);
        return json;
    }
}
