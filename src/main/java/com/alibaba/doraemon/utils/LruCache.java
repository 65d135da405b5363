package com.alibaba.doraemon.utils;

/**
 * Least-recently-used cache holding at most maxSize entries; the platform cache does the work.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
