package com.alibaba.dinggov.docsigninterface.model;

/**
 * The channel a page subscribes to for signing results, such as "docSign".
 */
public class RealmSubscribeParamModel {
    private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
