/*
 * Holds the last event cached for an event name, which EventChannel replays to late listeners.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class CachedEvent {

    public String namespace;

    public String eventName;

    public boolean isCached;

    public String cacheTimestamp;

    public JSONObject data = new JSONObject();
}
