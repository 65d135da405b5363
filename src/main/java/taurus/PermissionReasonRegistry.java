/*
 * Process-wide record of the activities that show a permission reason container, keyed by the
 * activity's hash code, with listeners held per key. attach adds the key and calls onAttached on
 * that key's listeners while keeping them. detach removes one occurrence of the key, drops the
 * key's listener list and calls onDetached on each listener. Both collections are concurrent, so
 * calls from different threads need no outer lock.
 */
package taurus;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PermissionReasonRegistry {

    private volatile static PermissionReasonRegistry instance;

    private final List<Integer> attachedKeys = new CopyOnWriteArrayList<>();
    private final Map<Integer, List<Listener>> listeners = new ConcurrentHashMap<>();

    public static PermissionReasonRegistry getInstance() {
        if (instance == null) {
            // Double-checked locking; the volatile field makes the fully built instance visible to
            // threads that skip the lock.
            synchronized (PermissionReasonRegistry.class) {
                if (instance == null) {
                    instance = new PermissionReasonRegistry();
                }
            }
        }
        return instance;
    }

    public void attach(Context activity) {
        if (activity == null) {
            return;
        }
        Integer key = keyOf(activity);
        // A list, not a set: attaching the same activity twice stores its key twice.
        attachedKeys.add(key);

        List<Listener> listenerList = listeners.get(key);
        if (listenerList != null) {
            for (Listener listener : listenerList) {
                listener.onAttached();
            }
        }
    }

    public void detach(Context activity) {
        if (activity == null) {
            return;
        }
        Integer key = keyOf(activity);
        // key is an Integer, so this calls remove(Object) and drops the first equal entry instead
        // of treating the value as an index.
        attachedKeys.remove(key);

        List<Listener> listenerList = listeners.remove(key);
        if (listenerList != null) {
            for (Listener listener : listenerList) {
                listener.onDetached();
            }
        }
    }

    private Integer keyOf(Context activity) {
        return activity.hashCode();
    }

    public interface Listener {
        void onAttached();

        void onDetached();
    }
}
