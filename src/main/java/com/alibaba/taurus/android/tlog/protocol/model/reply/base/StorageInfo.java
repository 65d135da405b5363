package com.alibaba.taurus.android.tlog.protocol.model.reply.base;

import java.util.LinkedHashMap;

/**
 * 服务端响应structure: the details of the storage a file is uploaded to, as the server's
 * key/value pairs (kept in their order).
 */
public class StorageInfo extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;
}
