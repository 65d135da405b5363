/*
 * Holds one shared registry that maps each namespace to its EventChannel, creates channels on
 * first request and sets up "__global__" when the registry is built.
 */
package taurus;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelRegistry {

    private static final ChannelRegistry instance = new ChannelRegistry();
    private Map<String, EventChannel> channels = new ConcurrentHashMap<String, EventChannel>();
    private EventChannel globalChannel = null;

    private ChannelRegistry() {
       globalChannel = getChannel("__global__");
    }

    public static ChannelRegistry getInstance() {
        return instance;
    }

    /**
     * Synchronized, so the check and the put cannot race and each namespace gets one channel; a
     * null or empty namespace returns null.
     */
    public synchronized EventChannel getChannel(String namespace) {
        if (TextUtils.isEmpty(namespace)) {
            return null;
        }
        if (!this.channels.containsKey(namespace)) {
            EventChannel channel = new EventChannel(namespace);
            channels.put(namespace, channel);
            return channel;
        }
        return channels.get(namespace);
    }
}
