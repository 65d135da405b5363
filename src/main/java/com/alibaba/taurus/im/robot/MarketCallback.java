/*
 * Passes the result of a conversation lookup to IMRobotMarketActivity.setConversation; on failure
 * it passes null, so the template list still loads without a conversation.
 */
package com.alibaba.taurus.im.robot;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

/**
 * Callback for market activity
 */
class MarketCallback implements Callback<Conversation> {

    /**
     * Must be set before any callback fires, because every path dereferences it.
     */
    IMRobotMarketActivity activity;

    @Override
    public void onProgress(Conversation data, int progress) {
        reportProgress(data, progress);
    }

    @Override
    public void onSuccess(Conversation data) {
        handleConversation(data);
    }

    //拉下市场列表，不影响显示
    @Override
    public void onException(String code, String reason) {
        activity.setConversation(null);
    }

    public void handleConversation(Conversation data) {
        activity.setConversation(data);
    }

    public void reportProgress(Conversation data, int progress) {
        //do nothing
    }
}
