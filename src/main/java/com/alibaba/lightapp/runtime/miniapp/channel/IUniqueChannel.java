package com.alibaba.lightapp.runtime.miniapp.channel;

import com.alibaba.fastjson.JSONObject;

/**
 * A named in-process channel between native code and mini apps: topics are subscribed to and
 * published on. One channel exists per name (see {@link UniqueChannel#get}).
 */
public interface IUniqueChannel {
    /**
     * @param needToken whether the subscriber is also handed the last sticky event of the topic
     *                  at once
     */
    void subscribe(String topic, boolean needToken, IUniSubscriber subscriber);

    void unsubscribe(String topic, IUniSubscriber subscriber);

    /** @param sticky whether the event is kept and handed to later subscribers */
    void publish(String topic, boolean sticky, JSONObject data);
}
