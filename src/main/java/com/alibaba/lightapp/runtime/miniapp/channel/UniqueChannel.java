/*
 * Keeps one channel object per name in a process-wide map, so every get with the same name returns
 * the same instance. subscribe adds a listener to the topic's list and, when asked, hands it the
 * topic's last sticky event at once. publish stamps the event with the current time, keeps it if
 * sticky, then calls each listener of the topic on the publisher's own thread.
 */
package com.alibaba.lightapp.runtime.miniapp.channel;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-process {@link IUniqueChannel}: subscribers per topic, and the last sticky event per
 * topic for subscribers that ask for it.
 */
public class UniqueChannel implements IUniqueChannel {
    private static final Map<String, UniqueChannel> sChannels = new ConcurrentHashMap<>();

    private final String mName;
    private final Map<String, List<IUniSubscriber>> mSubscribers = new ConcurrentHashMap<>();
    /**
     * Per topic, the last sticky event as {timestamp string, payload}; a later non-sticky publish
     * leaves it in place, and nothing here removes it.
     */
    private final Map<String, Object[]> mSticky = new ConcurrentHashMap<>();

    private UniqueChannel(String name) {
        mName = name;
    }

    /** The channel of this name, created on first use; null for a null name. */
    public static IUniqueChannel get(String name) {
        if (name == null) {
            return null;
        }
        UniqueChannel channel = sChannels.get(name);
        if (channel == null) {
            // putIfAbsent followed by a fresh read makes two racing callers end up with the same
            // channel, whichever object won.
            sChannels.putIfAbsent(name, new UniqueChannel(name));
            channel = sChannels.get(name);
        }
        return channel;
    }

    @Override
    public void subscribe(String topic, boolean needToken, IUniSubscriber subscriber) {
        if (topic == null || subscriber == null) {
            return;
        }
        List<IUniSubscriber> list = mSubscribers.get(topic);
        if (list == null) {
            mSubscribers.putIfAbsent(topic, new CopyOnWriteArrayList<IUniSubscriber>());
            list = mSubscribers.get(topic);
        }
        // A subscriber added twice still hears each event only once.
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
        Object[] sticky = mSticky.get(topic);
        // The replayed event always reports sticky as true, with the timestamp it was first
        // published under.
        if (needToken && sticky != null) {
            subscriber.handleEvent(mName, topic, true, (String) sticky[0], (JSONObject) sticky[1]);
        }
    }

    @Override
    public void unsubscribe(String topic, IUniSubscriber subscriber) {
        if (topic == null) {
            return;
        }
        List<IUniSubscriber> list = mSubscribers.get(topic);
        if (list != null) {
            list.remove(subscriber);
        }
    }

    @Override
    public void publish(String topic, boolean sticky, JSONObject data) {
        if (topic == null) {
            return;
        }
        String timeStamp = String.valueOf(System.currentTimeMillis());
        if (sticky) {
            mSticky.put(topic, new Object[]{timeStamp, data});
        }
        List<IUniSubscriber> list = mSubscribers.get(topic);
        if (list != null) {
            // The copy-on-write list iterates a snapshot, so a handler may subscribe or
            // unsubscribe during delivery without breaking the loop.
            for (IUniSubscriber subscriber : list) {
                subscriber.handleEvent(mName, topic, sticky, timeStamp, data);
            }
        }
    }
}
