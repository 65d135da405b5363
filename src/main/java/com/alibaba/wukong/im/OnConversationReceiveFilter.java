package com.alibaba.wukong.im;

/**
 * Decides whether a conversation received from the engine is kept out of the app.
 */
public interface OnConversationReceiveFilter {

    /**
     * True to keep the conversation out.
     */
    boolean onFilter(Conversation conversation);
}
