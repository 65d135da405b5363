package com.alibaba.dinggov.docsigninterface.model;

/**
 * The channel a page unsubscribes from for signing results, such as "docSign".
 */
public class RealmUnsubscribeParamModel {
    private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
