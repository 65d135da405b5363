package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

import taurus.SenderInfo;

/**
 * Gives the sender's name (and sender details) to put into a message sent to a conversation.
 */
public interface SendNameAppender {

    void getSendName(Conversation conversation, Callback<String> callback);

    void getSenderInfo(Conversation conversation, Callback<SenderInfo> callback);
}
