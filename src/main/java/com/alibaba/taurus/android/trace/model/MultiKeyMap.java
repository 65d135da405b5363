package com.alibaba.taurus.android.trace.model;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A map whose values are found by two keys. The entries are kept as a map of maps in the "map"
 * property, so the whole map goes to JSON and back with fastjson. Not thread-safe.
 */
public class MultiKeyMap<K1, K2, V> {

    private Map<K1, Map<K2, V>> map;

    public MultiKeyMap() {
        map = new HashMap<>();
    }

    public MultiKeyMap(int initialCapacity) {
        map = new HashMap<>(initialCapacity);
    }

    public V get(K1 key1, K2 key2) {
        Map<K2, V> inner = map.get(key1);
        return inner == null ? null : inner.get(key2);
    }

    public V put(K1 key1, K2 key2, V value) {
        Map<K2, V> inner = map.get(key1);
        if (inner == null) {
            inner = new HashMap<>();
            map.put(key1, inner);
        }
        return inner.put(key2, value);
    }

    /**
     * Entries of other replace those here under the same two keys.
     */
    public void putAll(MultiKeyMap<K1, K2, V> other) {
        if (other == null || other.map == null) {
            return;
        }
        for (Map.Entry<K1, Map<K2, V>> outer : other.map.entrySet()) {
            if (outer.getValue() == null) {
                continue;
            }
            for (Map.Entry<K2, V> inner : outer.getValue().entrySet()) {
                put(outer.getKey(), inner.getKey(), inner.getValue());
            }
        }
    }

    /**
     * The number of entries over all first keys.
     */
    public int size() {
        int size = 0;
        for (Map<K2, V> inner : map.values()) {
            size += inner == null ? 0 : inner.size();
        }
        return size;
    }

    /**
     * A copy: changing the map while iterating it is safe.
     */
    public Set<Key<K1, K2>> keySet() {
        Set<Key<K1, K2>> keys = new LinkedHashSet<>();
        for (Map.Entry<K1, Map<K2, V>> outer : map.entrySet()) {
            if (outer.getValue() == null) {
                continue;
            }
            for (K2 key2 : outer.getValue().keySet()) {
                keys.add(new Key<>(outer.getKey(), key2));
            }
        }
        return keys;
    }

    public Map<K1, Map<K2, V>> getMap() {
        return map;
    }

    public void setMap(Map<K1, Map<K2, V>> map) {
        this.map = map == null ? new HashMap<K1, Map<K2, V>>() : map;
    }
}
