package com.alibaba.wukong.im;

/**
 * Read state of one secret (burn-after-reading) message.
 */
public class SecretMsgReadStatusObject {
    public String conversationId;
    public long messageId;
    public boolean read;
}
