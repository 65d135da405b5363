/*
 * Process-wide registry that stores KeyListener instances under string keys. getInstance creates
 * the single instance lazily with double-checked locking on a volatile field. addListener appends
 * to an existing key's list under the lock, or creates a new ArrayList for a first-time key.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 key 注册监听器
 */
public class ListenerRegistry implements ManagedService {

    // 单例
    private static volatile ListenerRegistry instance;

    // 所有的注册监听
    private final Map<String, List<KeyListener>> listenersByKey = new ConcurrentHashMap<>();

    // 同步处理
    private final Object lock = new Object();

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }
        return instance;
    }

    // 注册监听
    public void addListener(String name, KeyListener brodcastListener) {
        // Duplicates are not checked, so adding the same listener twice stores it twice.
        if (listenersByKey.containsKey(name)) {
            List<KeyListener> listeners = listenersByKey.get(name);
            synchronized (lock) {
                listeners.add(brodcastListener);
            }
        } else {
            List<KeyListener> listeners = new ArrayList<>();
            listeners.add(brodcastListener);
            listenersByKey.put(name, listeners);
        }
    }

    /**
     * 按 key 注册的监听器
     */
    public interface KeyListener {
    }

}
