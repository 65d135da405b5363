package com.alibaba.wukong.sync;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM engine's sync service; the application registers the one instance with the IM module at
 * startup.
 */
public class SyncService {

    private static final SyncService INSTANCE = new SyncService();

    private SyncService() {
    }

    public static SyncService getInstance() {
        return INSTANCE;
    }

    private final Map<SyncType, List<SyncEventListener>> eventListeners = new ConcurrentHashMap<>();

    public void addEventListener(SyncType type, SyncEventListener listener) {
        List<SyncEventListener> listeners;
        synchronized (eventListeners) {
            listeners = eventListeners.get(type);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                eventListeners.put(type, listeners);
            }
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Tells each listener of the channel that its sync gap is too long; each gets its own ack. */
    public void notifyTooLong2(SyncType type) {
        List<SyncEventListener> listeners = eventListeners.get(type);
        if (listeners != null) {
            for (SyncEventListener listener : listeners) {
                listener.onTooLong2(new SyncAck(null, type.name()));
            }
        }
    }
}
