package taurus;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合并转发时先缓存一份消息到内存中, 以时间戳作为 key
 */
public class MergeForwardCache {
    /**
     * Keyed by the millisecond timestamp from cacheMessages. An entry stays until removeMessages
     * is called with its key.
     */
    private final Map<Long, List<Message>> messageCache;
    /** Inner contents of merged-forward messages, keyed like messageCache. */
    private final Map<Long, List<MessageContent>> contentCache = new HashMap<>();
    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile MergeForwardCache instance;

    private MergeForwardCache() {
        messageCache = new HashMap<>();
    }

    public static MergeForwardCache getInstance() {
        if (instance == null) {
            synchronized (MergeForwardCache.class) {
                if (instance == null) {
                    instance = new MergeForwardCache();
                }
            }
        }
        return instance;
    }

    /**
     * 缓存一批消息
     * @param messages 待缓存的消息列表
     * @return 缓存的 key
     */
    public long cacheMessages(List<Message> messages) {
        // Two calls in the same millisecond get the same key, and the later list replaces the
        // earlier one.
        long currentTimeMillis = System.currentTimeMillis();
        // For null messages a key is still returned, but getMessages gives null for it.
        if (messages != null) {
            messageCache.put(currentTimeMillis, messages);
        }
        return currentTimeMillis;
    }

    /**
     * 获取缓存的消息
     * @param key 消息 key
     * @return 消息列表
     */
    public List<Message> getMessages(long key) {
        return messageCache.get(key);
    }

    /**
     * 移除缓存的消息
     * @param key 消息 key
     * @return 消息列表
     */
    public List<Message> removeMessages(long key) {
        return messageCache.remove(key);
    }

    /**
     * Keeps the inner contents of a merged-forward message for its detail page, as cacheMessages
     * keeps messages: under the millisecond timestamp it returns.
     */
    public long putContents(List<MessageContent> contents) {
        long currentTimeMillis = System.currentTimeMillis();
        if (contents != null) {
            contentCache.put(currentTimeMillis, contents);
        }
        return currentTimeMillis;
    }

    /** The contents kept under key; null when none. */
    public List<MessageContent> getContents(long key) {
        return contentCache.get(key);
    }
}
