package com.alibaba.wukong.im;

/**
 * Asks for the read state of one secret (burn-after-reading) message.
 */
public class QuerySecretMsgReadStatusObject {
    public String conversationId;
    public long messageId;
}
