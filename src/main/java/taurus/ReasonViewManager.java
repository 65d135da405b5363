/*
 * Tracks which contexts currently show a reason container, keyed by the context's hash code, and
 * notifies listeners stored under that key. Attach appends the key and calls onAttached on the
 * listeners for it. Detach removes one occurrence of the key, removes the listener list from the
 * map and calls onDetached on each listener. Because the list is removed on detach, those
 * listeners get no later calls.
 */
package taurus;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 单例
 * 记录展示权限说明视图的页面，并通知对应的监听
 */
public class ReasonViewManager {

    /**
     * Duplicates are allowed; an attach with no detach in between adds the same key twice.
     */
    private final List<Integer> activityIds = new CopyOnWriteArrayList<Integer>();

    /**
     * Concurrent collections let attach and detach run from different threads without external
     * locking.
     */
    private final Map<Integer, List<ReasonViewListener>> listenersByActivity =
            new ConcurrentHashMap<Integer, List<ReasonViewListener>>();

    private static volatile ReasonViewManager instance;

    public static ReasonViewManager getInstance() {
        if (instance == null) {
            synchronized (ReasonViewManager.class) {
                if (instance == null) {
                    instance = new ReasonViewManager();
                }
            }
        }
        return instance;
    }

    void onContextAttached(Context context) {
        if (context == null) {
            return;
        }
        this.activityIds.add(contextKey(context));
        List<ReasonViewListener> listeners = this.listenersByActivity.get(contextKey(context));
        if (listeners != null) {
            for (ReasonViewListener listener: listeners) {
                listener.onAttached();
            }
        }
    }

    void onContextDetached(Context context) {
        if (context == null) {
            return;
        }
        // contextKey returns a boxed Integer, so this calls remove(Object) and removes the first
        // matching key, not the element at that index.
        this.activityIds.remove(contextKey(context));
        List<ReasonViewListener> listeners = this.listenersByActivity.remove(contextKey(context));
        if (listeners != null) {
            for (ReasonViewListener listener: listeners) {
                listener.onDetached();
            }
        }
    }

    /**
     * Keys rely on hashCode, so two contexts with equal hash codes share one entry.
     */
    private Integer contextKey(Context context) {
        return context.hashCode();
    }

    public interface ReasonViewListener {
        void onAttached();
        void onDetached();
    }
}
