/*
 * A raw Map of string keys to non-null values that keeps entries in insertion order in a
 * LinkedHashSet of ParamEntry objects; every lookup is a linear scan. Entries are compared by key
 * and value together, so putting the same pair again changes nothing. Putting a new value under an
 * existing key adds a second entry instead of replacing the first. keySet and values return fresh
 * copies, while entrySet returns the live backing set.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderedParamMap<V> implements Map {

    private final LinkedHashSet<Map.Entry<String, V>> entries = new LinkedHashSet<Map.Entry<String, V>>();

    @Override
    public Object put(Object key, Object value) {
        // Returns the value just stored, not the previous one; a key that is not a String throws
        // ClassCastException.
        return putParam((String) key, (V) value);
    }

    @Override
    public int size() {
        return entries.size();
    }

    @Override
    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        if (key == null) {
            return false;
        }
        for (Map.Entry<String, V> entry : entries) {
            if (key.equals(entry.getKey())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsValue(Object value) {
        if (value == null) {
            return false;
        }
        for (Map.Entry<String, V> entry : entries) {
            if (value.equals(entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public V get(Object key) {
        if (key == null) {
            return null;
        }
        // When a key has several entries, the earliest inserted one wins.
        for (Map.Entry<String, V> entry : entries) {
            if (key.equals(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    public V putParam(String key, V value) {
        // Empty or null keys and null values are dropped without notice. Example: putParam("a",
        // "1") then putParam("a", "2") leaves two entries; get("a") returns "1", size() is 2,
        // keySet() holds one "a" and values() holds both.
        if (!TextUtils.isEmpty(key) && value != null) {
            entries.add(new ParamEntry<String, V>(key, value));
        }
        return value;
    }

    @Override
    public V remove(Object key) {
        // Removes only the earliest entry with this key, and later duplicates stay. Stored keys
        // are never null, so a null key matches nothing and null is returned.
        for (Iterator<Map.Entry<String, V>> iterator = entries.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, V> entry = iterator.next();
            if (entry.getKey().equals(key)) {
                iterator.remove();
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public void putAll(Map map) {
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            // Applies the same filter as putParam; a key that is not a CharSequence makes the cast
            // throw.
            if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && entry.getValue() != null) {
                entries.add(new ParamEntry(entry.getKey(), entry.getValue()));
            }
        }
    }

    @Override
    public void clear() {
        entries.clear();
    }

    @Override
    public Set<String> keySet() {
        // A new set, so duplicate keys collapse and changes to it do not reach the map.
        Set<String> keySet = new LinkedHashSet<String>();
        for (Map.Entry<String, V> entry : entries) {
            keySet.add(entry.getKey());
        }
        return keySet;
    }

    @Override
    public Collection<V> values() {
        List<V> values = new ArrayList<>();
        for (Map.Entry<String, V> entry: entries) {
            values.add(entry.getValue());
        }
        return values;
    }

    @Override
    public Set<Map.Entry<String, V>> entrySet() {
        // The live backing set: removing through it or its iterator changes the map.
        return entries;
    }

    public static class ParamEntry<K, V> implements Map.Entry<K, V> {

        private final K key;
        private V value;

        public ParamEntry(K k, V v) {
            key = k;
            value = v;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V object) {
            V v = value;
            value = object;
            return v;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Map.Entry<?, ?>)) {
                return false;
            }
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            // Equality and hashCode follow the Map.Entry contract, so a ParamEntry equals any
            // entry with an equal key and value.
            return (key == null ? e.getKey() == null : key.equals(e.getKey()))
                    && (value == null ? e.getValue() == null : value.equals(e.getValue()));
        }

        @Override
        public int hashCode() {
            return (key == null ? 0 : key.hashCode())
                    ^ (value == null ? 0 : value.hashCode());
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }
}
