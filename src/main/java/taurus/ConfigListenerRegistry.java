/*
 * Process-wide registry of namespace listeners: each listener registered for a namespace receives,
 * in one call, every key and value in a notification that belongs to that namespace. addListener
 * and removeListener ignore an empty namespace or a null listener. All access to the table is
 * locked on it, and callbacks are made inside that lock.
 */
package taurus;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigListenerRegistry {

    private ConfigListenerRegistry() {
    }

    static class SingletonHolder {
        private static ConfigListenerRegistry instance = new ConfigListenerRegistry();

        private SingletonHolder() {
        }
    }

    public static ConfigListenerRegistry getInstance() {
        return SingletonHolder.instance;
    }

    private final Map<String, Set<ConfigMapListener>> listenersByNamespace = new HashMap<>(2);

    public void addListener(String namespace, ConfigMapListener subscriber) {
        if (TextUtils.isEmpty(namespace) || subscriber == null) {
            return;
        }

        synchronized (listenersByNamespace) {
            Set<ConfigMapListener> subscribers = listenersByNamespace.get(namespace);
            if (subscribers == null) {
                subscribers = new HashSet<>();
                listenersByNamespace.put(namespace, subscribers);
            }
            subscribers.add(subscriber);
        }
    }

    public void removeListener(String namespace, ConfigMapListener subscriber) {
        if (TextUtils.isEmpty(namespace) || subscriber == null) {
            return;
        }

        synchronized(listenersByNamespace) {
            Set<ConfigMapListener> subscribers = listenersByNamespace.get(namespace);
            if (subscribers == null) {
                return;
            }

            subscribers.remove(subscriber);
        }
    }

    public void notifyChanged(List<ConfigEntity> entityList) {
        if (entityList == null || entityList.size() == 0) {
            return;
        }

        synchronized(listenersByNamespace) {
            // Groups the flat entity list by namespace first, and a later entity with the same
            // namespace and key overwrites an earlier one; e.g. [(ui,a,1),(ui,b,2),(net,c,3)]
            // gives ui→{a=1,b=2} and net→{c=3}.
            Map<String,Map<String,String>> namespaceMap = new HashMap<>(1);

            for (ConfigEntity item : entityList) {
                Map<String,String> map = namespaceMap.get(item.getNamespace());
                if (map == null) {
                    map = new HashMap<>();
                    namespaceMap.put(item.getNamespace(), map);
                }
                map.put(item.getKey(), item.getValue());
            }

            //按命名空间的listeners
            for(Map.Entry<String, Map<String,String>> entry: namespaceMap.entrySet()) {
                // Namespaces with no registered listeners are skipped; each listener gets the
                // whole grouped map for its namespace.
                Set<ConfigMapListener> subscribers = listenersByNamespace.get(entry.getKey());
                if(subscribers == null) {
                    continue;
                }

                for(ConfigMapListener subscriber : subscribers) {
                    subscriber.onConfigChanged(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
