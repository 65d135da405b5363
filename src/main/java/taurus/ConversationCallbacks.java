/*
 * Keeps a process-wide registry of ConversationCallbacks keyed by a string, with conversation ids
 * as keys in the conversation overloads. Each instance holds its own map of named Message
 * callbacks. Lookups never create entries; only getOrCreate adds one. Clearing empties an
 * instance's callbacks but leaves the instance registered. runInBackground sends work to one
 * shared single-thread executor.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConversationCallbacks {
    /**
     * Static and concurrent, so entries outlive any single screen and can be read from any thread.
     */
    private final static Map<String, ConversationCallbacks> registry = new ConcurrentHashMap<String, ConversationCallbacks>();
    /**
     * A single thread runs submitted tasks one at a time, in the order they were submitted.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, Callback<Message>> callbacks;

    public ConversationCallbacks() {
        callbacks = new ConcurrentHashMap<String, Callback<Message>>();
    }

    public static ConversationCallbacks getByKey(String key) {
        if (key == null) {
            return null;
        }
        return registry.get(key);
    }

    /**
     * A null conversation or an empty conversationId returns null without a lookup.
     */
    public static ConversationCallbacks getByConversation(Conversation conv) {
        if (conv == null || TextUtils.isEmpty(conv.conversationId())) {
            return null;
        }
        return  registry.get(conv.conversationId());
    }

    public static ConversationCallbacks getOrCreate(String key) {
        if (key == null) {
            return null;
        }
        // Makes the check and the put one atomic step. Without it, two threads could each create
        // an instance and one would overwrite the other.
        synchronized (registry) {
            if (registry.containsKey(key)) {
                return registry.get(key);
            }
            ConversationCallbacks callbacks = new ConversationCallbacks();
            registry.put(key, callbacks);
            return callbacks;
        }
    }

    public Callback<Message> getCallback(String key) {
        return callbacks.get(key);
    }

    public void putCallback(String key, Callback<Message> callback) {
        callbacks.put(key, callback);
    }

    public void clearCallbacks() {
        callbacks.clear();
    }

    /**
     * Does nothing when no instance is registered for the key.
     */
    public static void clearByKey(String key) {
        ConversationCallbacks conversationCallbacks = registry.get(key);
        if (conversationCallbacks != null) {
            conversationCallbacks.clearCallbacks();
        }
    }

    public static void clearByConversation(Conversation conv) {
        if (conv != null && conv.conversationId() != null) {
            ConversationCallbacks conversationCallbacks = registry.get(conv.conversationId());
            if (conversationCallbacks != null) {
                conversationCallbacks.clearCallbacks();
            }
        }
    }

    public static void runInBackground(Runnable runnable) {
        // The returned Future is dropped, so an exception thrown by the runnable is stored in it
        // and never reported.
        executor.submit(runnable);
    }
}
