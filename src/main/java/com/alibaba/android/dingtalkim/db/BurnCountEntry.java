package com.alibaba.android.dingtalkim.db;

/**
 * A stored row of a burn-after-reading message's countdown: the message, its content, its burn
 * type and the time that remains.
 */
public class BurnCountEntry {
    public long burnMessageId;
    public String burnMessageContent;
    public int burnType;
    public long remain;
}
