/*
 * Lazily builds one file-backed cache client per process under the app cache directory and returns
 * that same instance on every later call. The first call needs Doraemon's global context to be
 * set.
 */
package com.alibaba.doraemon.impl.request;

import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.CacheClient;

import java.io.File;

/**
 * Hands out the default cache client of the request artifact: files under the app's cache
 * directory, in "doraemon_request".
 */
public final class CacheClientManager {

    private static final CacheClientManager INSTANCE = new CacheClientManager();

    /**
     * Volatile so the double-checked read outside the lock sees a fully built client.
     */
    private volatile CacheClient mDefaultCacheClient;

    private CacheClientManager() {
    }

    public static CacheClientManager getInstance() {
        return INSTANCE;
    }

    public CacheClient getDefaultCacheClient() {
        CacheClient client = mDefaultCacheClient;
        if (client == null) {
            synchronized (this) {
                client = mDefaultCacheClient;
                if (client == null) {
                    Context context = Doraemon.getContext();
                    if (context == null) {
                        // Fails rather than caching a null client, so a later call after init can
                        // still succeed.
                        throw new IllegalStateException("Doraemon.init has not run");
                    }
                    // The directory is not created here; FileCacheClient.put creates it on first
                    // write.
                    client = new FileCacheClient(new File(context.getCacheDir(), "doraemon_request"));
                    mDefaultCacheClient = client;
                }
            }
        }
        return client;
    }
}
