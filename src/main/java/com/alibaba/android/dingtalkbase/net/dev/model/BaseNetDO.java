package com.alibaba.android.dingtalkbase.net.dev.model;

import java.io.Serializable;

/**
 * One recorded network event of the developer screens: what it is called (the RPC path or the
 * push topic) and when it happened.
 */
public class BaseNetDO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String key;
    public long time;

    public String getKey() {
        return key;
    }

    public long getTime() {
        return time;
    }
}
