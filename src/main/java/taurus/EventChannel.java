/*
 * Keeps, for each event name in one namespace, a set of listeners and at most one cached event.
 * publish checks its input, then dispatch calls each listener in turn on the caller's thread with
 * a fresh timestamp and isCached set to false. If caching is requested, the event is then stored
 * so later addListener calls with autoTrigger replay it. Listener sets are created on demand by
 * addListener or dispatch through putIfAbsent, so callers that race still share one set.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class EventChannel {

    private String namespace;
    /**
     * Each set is ordered by hashCode, so listeners with equal hash codes compare equal and only
     * one is kept.
     */
    private Map<String, ConcurrentSkipListSet<WebEventHandler>> listenersByEvent =
            new ConcurrentHashMap<String, ConcurrentSkipListSet<WebEventHandler>>();
    /**
     * One entry per event name; a newer cached event replaces the older one.
     */
    private Map<String, CachedEvent> cachedEvents = new ConcurrentHashMap<String, CachedEvent>();

    EventChannel(String namespace) {
        this.namespace = namespace;
    }

    /**
     * A null listener or empty event name is ignored.
     */
    public void addListener(String eventName, boolean autoTrigger, WebEventHandler listener) {
        if (listener == null || TextUtils.isEmpty(eventName)) {
            return;
        }

        ConcurrentSkipListSet<WebEventHandler> listeners = listenersByEvent.get(eventName);
        if (listeners == null) {
            listeners = new ConcurrentSkipListSet<WebEventHandler>(new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                   return compareListeners((WebEventHandler)o1,(WebEventHandler)o2);
                }

                public int compareListeners(WebEventHandler s1, WebEventHandler s2) {
                    if (s1 == null && s2 == null) {
                        return 0;
                    } else if (s1 == null) {
                        return -1;
                    } else if (s2 == null) {
                        return 1;
                    } else {
                        if (s1.hashCode() > s2.hashCode())
                            return 1;
                        if (s1.hashCode() < s2.hashCode())
                            return -1;
                    }
                    return 0;
                }

            });
            // If another thread inserted a set first, that set is used; otherwise the listener
            // could land in a set the map no longer holds.
            ConcurrentSkipListSet<WebEventHandler> existing =
                    ((ConcurrentHashMap<String, ConcurrentSkipListSet<WebEventHandler>>) listenersByEvent)
                            .putIfAbsent(eventName, listeners);
            if (existing != null) {
                listeners = existing;
            }
        }

         // A listener already present by the comparator is neither added again nor sent a replay.
         if (!listeners.contains(listener)) {
             listeners.add(listener);
             // The set is already held in the map, so re-putting it changes
             // nothing.
             listenersByEvent.put(eventName, listeners);

             // replay the last cached event to the new listener
             if (autoTrigger) {
                 CachedEvent cachedEvent = cachedEvents.get(eventName);
                 if (cachedEvent != null) {
                     // The replay runs on the caller's thread before addListener returns and keeps
                     // the stored timestamp and cached flag.
                     listener.handleEvent(cachedEvent.namespace, cachedEvent.eventName, cachedEvent.isCached,
                             cachedEvent.cacheTimestamp, cachedEvent.data);
                 }
             }
         }
    }

    /**
     * Removal uses comparator equality, so it removes whichever entry shares the listener's hash
     * code.
     */
    public void removeListener(String eventName, WebEventHandler listener) {
        if (listener == null || TextUtils.isEmpty(eventName)) {
            return;
        }

        ConcurrentSkipListSet<WebEventHandler> listeners = listenersByEvent.get(eventName);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        if (listeners.contains(listener)) {
            listeners.remove(listener);
            listenersByEvent.put(eventName, listeners);
        }
    }

    /**
     * An empty name or null data is logged and dropped without dispatch or caching.
     */
    public void publish(String eventName, boolean shouldCache, JSONObject data) {
        if (TextUtils.isEmpty(eventName) || data == null) {
            TaurusMpaasLog.logError( "publish", "no event name or data to publish");
            return;
        }

        dispatch(eventName, shouldCache, data);
    }

    private void dispatch(String eventName, boolean shouldCache, JSONObject data) {
        ConcurrentSkipListSet<WebEventHandler> listenerSet = listenersByEvent.get(eventName);
        if (listenerSet == null) {
            // An empty set is created here too, so later subscriptions to this name share it.
            listenerSet = new ConcurrentSkipListSet<WebEventHandler>(new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareListeners((WebEventHandler)o1,(WebEventHandler)o2);
                }

                public int compareListeners(WebEventHandler s1, WebEventHandler s2) {
                    if (s1 == null && s2 == null) {
                        return 0;
                    } else if (s1 == null) {
                        return -1;
                    } else if (s2 == null) {
                        return 1;
                    } else {
                        if (s1.hashCode() > s2.hashCode())
                            return 1;
                        if (s1.hashCode() < s2.hashCode())
                            return -1;
                    }
                    return 0;
                }
            });
            ConcurrentSkipListSet<WebEventHandler> existing =
                    ((ConcurrentHashMap<String, ConcurrentSkipListSet<WebEventHandler>>) listenersByEvent)
                            .putIfAbsent(eventName, listenerSet);
            if (existing != null) {
                listenerSet = existing;
            }
        }

        // With no listeners the event is only logged, yet it is still cached below and can be
        // replayed to a later subscriber.
        if (listenerSet.isEmpty()) {
            TaurusMpaasLog.logError("publish", "no listener subscribe the event : " + eventName);
        } else {
            for (WebEventHandler listener : listenerSet) {
                if (listener != null) {
                    // Listeners run inline one after another, each with the current time as
                    // timestamp, so a slow listener delays the rest.
                    listener.handleEvent(namespace, eventName, false,
                            String.valueOf(System.currentTimeMillis()), data);
                }
            }
            TaurusMpaasLog.logError("publish", StringJoiner.concat("dispatch event: ", namespace, "_", eventName));
        }

        // Caching happens after delivery, so the listeners called here never see this event as a
        // replay.
        if (shouldCache) {
            cacheEvent(namespace, eventName, shouldCache, data);
        }
    }

    /**
     * Stores the caller's JSONObject itself, so later changes to it show in any replay; the
     * timestamp is the time of caching.
     */
    private void cacheEvent(String namespace, String eventName, boolean isCache, JSONObject data) {
        CachedEvent cachedEvent = new CachedEvent();
        cachedEvent.namespace = namespace;
        cachedEvent.eventName = eventName;
        cachedEvent.isCached = isCache;
        cachedEvent.cacheTimestamp = String.valueOf(System.currentTimeMillis());
        cachedEvent.data = data;

        cachedEvents.put(eventName, cachedEvent);
    }

}
