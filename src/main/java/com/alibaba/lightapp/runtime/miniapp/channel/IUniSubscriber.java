package com.alibaba.lightapp.runtime.miniapp.channel;

import com.alibaba.fastjson.JSONObject;

/**
 * Receives the events published on a unique channel for the topics it subscribed to.
 */
public interface IUniSubscriber {
    /**
     * @param channel   the channel's name
     * @param event     the topic the event was published under
     * @param sticky    whether the event is kept for later subscribers
     * @param timeStamp when it was published, in milliseconds, as a string
     * @param data      the event's payload
     */
    void handleEvent(String channel, String event, boolean sticky, String timeStamp, JSONObject data);
}
