/*
 * Describes one file to upload: its path plus string parameters kept in insertion order, which
 * HttpUploader reads back when it writes the part header.
 */
package com.obvivex.emmsdk.core.upload;

import java.io.FileNotFoundException;
import java.util.LinkedHashMap;

public class UploadItem2 {
    protected final String path;

    private LinkedHashMap<String, String> params;

    public UploadItem2(String path) throws FileNotFoundException {

        params = new LinkedHashMap<String, String>();

        // Only null or empty paths are rejected; whether the file exists is found out later, when
        // HttpUploader opens it.
        if (path == null || "".equals(path)) {
            throw new IllegalArgumentException(
                    "Please specify a file path!"
            );
        }

        this.path = path;
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public String getParam(String key) {
        return params.get(key);
    }
}
