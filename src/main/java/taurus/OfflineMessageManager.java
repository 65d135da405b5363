package taurus;

import com.alibaba.wukong.im.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cache of messages held locally while offline or still sending (videos waiting to go out),
 * by message id.
 */
public class OfflineMessageManager {

    private static final OfflineMessageManager INSTANCE = new OfflineMessageManager();

    private final Map<Long, Message> pending = new ConcurrentHashMap<>();

    private OfflineMessageManager() {
    }

    public static OfflineMessageManager getInstance() {
        return INSTANCE;
    }

    /** Drops the message from the cache; returns the dropped message, or null. */
    public Message remove(long messageId) {
        return pending.remove(messageId);
    }
}
