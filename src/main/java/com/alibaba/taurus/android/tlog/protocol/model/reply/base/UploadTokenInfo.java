/*
 * A string map of server response entries kept in insertion order, plus a separate fileInfo field
 * that is not stored in the map.
 */
package com.alibaba.taurus.android.tlog.protocol.model.reply.base;

import java.util.LinkedHashMap;

import taurus.FileInfo2;

/**
 * 服务端响应structure
 */

public class UploadTokenInfo extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;

    /**
     * 文件的基本信息
     */
    public FileInfo2 fileInfo;

    /**
     * A fluent put that returns this so calls can chain, e.g. new
     * UploadTokenInfo().set("a","1").set("b","2"), replacing any earlier value for the key.
     */
    public UploadTokenInfo set(final String key, final String value) {
        put(key, value);
        return this;
    }
}
