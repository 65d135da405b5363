/*
 * Serves three web bridge calls (subscribe, unsubscribe and publish) that connect pages to the
 * namespaced EventChannels kept by ChannelRegistry. Subscribe wraps a handler bound to the calling
 * request in a ListenerWrapper, records it as a Subscription and registers it on the channel with
 * replay of any cached event. Unsubscribe finds a matching record, takes its listener off the
 * channel and drops the record. Publish parses the "data" string as JSON and hands it to the
 * channel, which calls each listener; each listener builds a "dtChannelEvent" payload and sends it
 * back to its page through WebPageController.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class ChannelJsApi implements JsApiHandler2 {

    /**
     * Ordered by hashCode through compareSubscriptions, so two subscriptions whose hash codes
     * match compare equal and the set keeps only one of them.
     */
    private Set<Subscription> subscriptions = new ConcurrentSkipListSet<Subscription>(
            (s1, s2) -> compareSubscriptions(s1, s2));

    @Override
    public List<String> getApiNameList() {
        List<String> apiNameList = new ArrayList<String>();
        apiNameList.add("internal.channel.subscribe");
        apiNameList.add("internal.channel.unsubscribe");
        apiNameList.add("internal.channel.publish");
        return apiNameList;
    }

    /**
     * An empty or unknown tag returns false, meaning it is not handled here; publish and
     * unsubscribe always report true, and subscribe returns its own result.
     */
    @Override
    public boolean process(String tag, BridgeRequest request, WebCallback callback) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        switch (tag) {
            case "internal.channel.subscribe":
                return subscribe(request, callback);
            case "internal.channel.unsubscribe":
                unsubscribe(request, callback);
                return true;
            case "internal.channel.publish":
                publish(request, callback);
                return true;
            default: return false;
        }
    }

    /**
     * Always returns true; failures go through the callback as "2" for a missing name and "3" for
     * a missing channel or any exception.
     */
    private boolean subscribe(BridgeRequest request, WebCallback callback) {
        try {
            String namespace = request.getParams().getString("namespace");
            String eventName = request.getParams().getString("eventName");
            if (TextUtils.isEmpty(namespace) || TextUtils.isEmpty(eventName)) {
                callback.onError("2", "namespace or eventName cannot be empty");
                return true;
            }

            ListenerWrapper wrapper = createListener(request);

            Subscription subscription = new Subscription();
            subscription.namespace = namespace;
            subscription.eventName = eventName;
            subscription.listener = wrapper;
            // The record is stored before channel registration, so unsubscribe can find it even if
            // a later step throws.
            subscriptions.add(subscription);

            // getChannel creates the channel when it is absent, so any non-empty namespace yields
            // a channel here.
            EventChannel channel = ChannelRegistry.getInstance().getChannel(namespace);
            if (channel != null) {
                // autoTrigger is true, so a cached event for this name reaches the page through
                // the wrapper before onSuccess is called.
                channel.addListener(eventName,true, wrapper);
                callback.onSuccess(new JSONObject());
            } else {
                callback.onError("3", "channel not exist");
           }

        } catch (Exception e) {
            callback.onError("3", e.getMessage());
        }
        return true;
    }

    /**
     * Only the namespace is required; a null eventName matches only records whose eventName is
     * also null, since TextUtils.equals treats two nulls as equal. No success callback is sent,
     * only errors from exceptions.
     */
    private void unsubscribe(BridgeRequest request, WebCallback callback) {
        try {
            String namespace = request.getParams().getString("namespace");
            String eventName = request.getParams().getString("eventName");
            if (TextUtils.isEmpty(namespace)) {
                return;
            }

            Subscription subscribed = null;
            for (Subscription subscription : subscriptions) {

                if (subscription == null) {
                    continue;
                }

                String subscriptionNamespace = subscription.namespace;
                String subscriptionEventName = subscription.eventName;
               WebEventHandler subscriptionListener = subscription.listener;
                if (TextUtils.equals(namespace, subscriptionNamespace) &&
                        TextUtils.equals(eventName, subscriptionEventName) &&
                        subscriptionListener != null) {
                    EventChannel channel = ChannelRegistry.getInstance().getChannel(namespace);
                    if (channel != null) {
                        channel.removeListener(eventName, subscriptionListener);
                        subscribed = subscription;
                        // Stops at the first match, so if the same namespace and event were
                        // subscribed twice, one call removes only one of them.
                        break;
                    }
                }
            }

            if (subscribed != null) {
               subscriptions.remove(subscribed);
            }

        } catch (Exception e) {
            callback.onError("3", e.getMessage());
        }
    }

    /**
     * The "data" parameter must be a JSON object string; a parse failure is caught and reported as
     * error "3".
     */
    private void publish(BridgeRequest request, WebCallback callback) {
        try {
           String namespace = request.getParams().getString("namespace");
            if (TextUtils.isEmpty(namespace)) {
                callback.onError("2", "namespace cannot be empty");
                return;
            }

         EventChannel channel = ChannelRegistry.getInstance().getChannel(namespace);
            if (channel != null) {

                String eventName = request.getParams().getString("eventName");
               String data = request.getParams().getString("data");
               // getBooleanValue yields false when the key is absent, so an event is cached only
               // when the page asks for it.
               boolean shouldUpdateCache = request.getParams().getBooleanValue("shouldUpdateCache");
                if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(eventName)) {
                    channel.publish(eventName, shouldUpdateCache, JSON.parseObject(data));
                    callback.onSuccess(new JSONObject());
                } else {
                    callback.onError("3", "no data need to dispatch");

                }
            } else {
                callback.onError("3", "channel not exist");
            }

        } catch (Exception e) {
            callback.onError("3", e.getMessage());
        }
    }

    /**
     * A null sorts before any subscription; otherwise the hash codes decide, and equal codes give
     * 0.
     */
    private static int compareSubscriptions(Subscription s1, Subscription s2) {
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

    /**
     * The lambda captures the subscribing request, so each event later goes to that request's app
     * or page URL.
     */
    private ListenerWrapper createListener(BridgeRequest request) {
        return new ListenerWrapper((namespace, eventName, isCache, cacheTimestamp, data) ->
                dispatchEvent(request, namespace, eventName, isCache, cacheTimestamp, data));
    }

    /**
     * Drops events that lack a namespace, a name or data. Exceptions are logged and not rethrown,
     * so one failing page does not stop the channel's loop over the other listeners.
     */
    private void dispatchEvent(BridgeRequest request, String  namespace, String eventName, boolean isCache, String cacheTimestamp, JSONObject data) {
        if (TextUtils.isEmpty(namespace) || TextUtils.isEmpty(eventName) || data == null) {
            return ;
        }

        try {
            JSONObject jsonRet = new JSONObject();
 jsonRet.put("namespace", namespace);
 jsonRet.put("eventName", eventName);
 jsonRet.put("isCached", isCache);
 jsonRet.put("cacheTimestamp", cacheTimestamp);
 jsonRet.put("data", data);

 sendToWeb(request, "dtChannelEvent", jsonRet);
        } catch (Exception e) {
            e.printStackTrace();
            TaurusMpaasLog.logError("dispatchEvent", "dispatchEvent exception: " + e.getMessage());
        }
    }

    /**
     * Does nothing when no WebPageController is registered; requests that need loading are
     * targeted by app id through callJsApi, all others by URL through fireJsApi.
     */
    public void sendToWeb(BridgeRequest r, String tag, JSONObject params) {
        WebPageController pageController = TaurusSdk.getService(WebPageController.class);
        if (pageController == null) {
            return;
        }

        if (r.isNeedLoading()) {
            pageController.callJsApi(r.getAppId(), tag, params, null);
        } else {
            pageController.fireJsApi(r.getUrl(), tag, params, null);
        }
    }

}
