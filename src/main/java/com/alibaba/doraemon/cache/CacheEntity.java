package com.alibaba.doraemon.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * One entry of the {@link Cache}: the file that holds its data, and whether that data is whole
 * (written to the end, not still being filled).
 */
public class CacheEntity {

    private final File file;
    private final boolean integrity;

    public CacheEntity(File file, boolean integrity) {
        this.file = file;
        this.integrity = integrity;
    }

    /** Whether the entry holds all of its data. */
    public boolean isIntegrity() {
        return integrity && file != null && file.isFile();
    }

    /** A new stream over the entry's data; the caller closes it. Null when the data is gone. */
    public InputStream getCacheData() {
        try {
            return file == null ? null : new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
