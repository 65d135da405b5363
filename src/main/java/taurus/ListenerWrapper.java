/*
 * Passes events on to a wrapped handler, ignoring them when that handler is null, and orders
 * instances by hashCode so they can sit in sorted sets.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class ListenerWrapper implements Comparable, WebEventHandler {

    private WebEventHandler listener;

    public ListenerWrapper(WebEventHandler listener) {
        this.listener = listener;
    }

    @Override
    public void handleEvent(String namespace, String eventName, boolean isCache, String cacheTimestamp, JSONObject data) {
        if (listener != null) {
            listener.handleEvent(namespace, eventName, isCache, cacheTimestamp, data);
        }
    }

    /**
     * Null ranks below every wrapper; equal hash codes give 0, so sorted sets treat such wrappers
     * as one.
     */
    @Override
    public int compareTo(Object other) {
        if (other == null) {
            return 1;
        } else {
            if (hashCode() > other.hashCode())
                return 1;
          if (hashCode() < other.hashCode())
                return -1;
        }
        return 0;
    }
}
