package com.alibaba.doraemon.impl.cache;

import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.impl.request.CacheClientManager;
import com.alibaba.doraemon.request.CacheClient;

import java.io.IOException;
import java.io.InputStream;

/**
 * The built-in "CACHE" artifact: what the request artifact keeps of cacheable downloads, by key
 * (the URL, unless the request named another key). That store writes a body to the end before it
 * is kept under its key, so every entry found is whole.
 */
public class CacheImpl implements Cache {

    @Override
    public boolean has(String key) {
        InputStream data = open(key);
        if (data == null) {
            return false;
        }
        try {
            data.close();
        } catch (IOException ignored) {
        }
        return true;
    }

    @Override
    public CacheEntity read(String key) {
        InputStream data = open(key);
        return data == null ? null : new CacheEntity(data, true);
    }

    private static InputStream open(String key) {
        if (key == null || key.length() == 0) {
            return null;
        }
        CacheClient client = CacheClientManager.getInstance().getDefaultCacheClient();
        return client == null ? null : client.get(key);
    }
}
