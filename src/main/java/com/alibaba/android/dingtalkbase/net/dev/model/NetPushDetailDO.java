package com.alibaba.android.dingtalkbase.net.dev.model;

/**
 * A recorded push: its topic (the key) and the pushed object as JSON text.
 */
public class NetPushDetailDO extends BaseNetDO {

    private static final long serialVersionUID = 1L;

    public String objectJsonStr;
}
