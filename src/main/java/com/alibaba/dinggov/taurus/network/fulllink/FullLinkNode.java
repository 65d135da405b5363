package com.alibaba.dinggov.taurus.network.fulllink;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One step of a network request's full-link trace: its step id, the request's rpc id and path,
 * the step before it and extras as strings. Nodes come from a small pool: obtain takes one,
 * recycle clears it and gives it back.
 */
public class FullLinkNode {

    private static final int MAX_POOL_SIZE = 20;

    private static final Object POOL_LOCK = new Object();

    private static FullLinkNode pool;

    private static int poolSize;

    public long timestamp;

    public String stepId;

    public String rpcId;

    public String path;

    public String parentId;

    public Object msgInfos;

    public Map<String, String> extras = new LinkedHashMap<>();

    private transient FullLinkNode next;

    public static FullLinkNode obtain() {
        synchronized (POOL_LOCK) {
            if (pool != null) {
                FullLinkNode node = pool;
                pool = node.next;
                node.next = null;
                poolSize--;
                return node;
            }
        }
        return new FullLinkNode();
    }

    public void addExtra(String key, String value) {
        extras.put(key, value);
    }

    public void recycle() {
        timestamp = 0;
        stepId = null;
        rpcId = null;
        path = null;
        parentId = null;
        msgInfos = null;
        extras.clear();
        synchronized (POOL_LOCK) {
            if (poolSize < MAX_POOL_SIZE) {
                next = pool;
                pool = this;
                poolSize++;
            }
        }
    }
}
