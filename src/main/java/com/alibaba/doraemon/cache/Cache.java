package com.alibaba.doraemon.cache;

/**
 * Doraemon's "CACHE" artifact: data kept on disk under a key (a media URL, for example).
 */
public interface Cache {

    /** Whether an entry is kept under the key. */
    boolean has(String key);

    /** The entry kept under the key, or null when there is none. */
    CacheEntity read(String key);
}
