package com.alibaba.doraemon.cache;

import java.io.InputStream;

/**
 * One entry of the {@link Cache}: its data, and whether that data is whole (written to the end,
 * not still being filled).
 */
public class CacheEntity {

    private final InputStream data;
    private final boolean integrity;

    public CacheEntity(InputStream data, boolean integrity) {
        this.data = data;
        this.integrity = integrity;
    }

    /** Whether the entry holds all of its data. */
    public boolean isIntegrity() {
        return integrity && data != null;
    }

    /** The entry's data, read once; the caller closes it. */
    public InputStream getCacheData() {
        return data;
    }
}
