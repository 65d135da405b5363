package com.alibaba.doraemon.request;

import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the bodies of cacheable requests by key.
 */
public interface CacheClient {

    /** The cached body under the key, or null when there is none. */
    InputStream get(String key);

    /** Stores the whole stream under the key, replacing what was there. */
    void put(String key, InputStream data) throws IOException;
}
