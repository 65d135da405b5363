/*
 * Value pair for use as a map or set key. Equality and hash code both come from the two keys, and
 * either key may be null.
 */
package com.alibaba.taurus.android.trace.model;

/**
 * The two keys of one MultiKeyMap entry.
 */
public class Key<K1, K2> {

    private final K1 key1;

    private final K2 key2;

    public Key(K1 key1, K2 key2) {
        this.key1 = key1;
        this.key2 = key2;
    }

    public K1 getKey1() {
        return key1;
    }

    public K2 getKey2() {
        return key2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Key)) {
            return false;
        }
        Key<?, ?> other = (Key<?, ?>) o;
        // Matches any Key whose two keys are equal, whatever its type parameters; nulls match only
        // nulls.
        return (key1 == null ? other.key1 == null : key1.equals(other.key1))
                && (key2 == null ? other.key2 == null : key2.equals(other.key2));
    }

    @Override
    public int hashCode() {
        // A null key counts as 0, so Key(null, "x") hashes to "x".hashCode().
        return (key1 == null ? 0 : key1.hashCode()) * 31 + (key2 == null ? 0 : key2.hashCode());
    }
}
