/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

/**
 * A sync protocol the client registers: its topic, business type, tag and reliability.
 */
public class AIMSyncProtocolInfo {

    private final String topic;

    private final long bizType;

    private final String tag;

    private final AIMSyncProtocolType type;

    public AIMSyncProtocolInfo(String topic, long bizType, String tag, AIMSyncProtocolType type) {
        this.topic = topic;
        this.bizType = bizType;
        this.tag = tag;
        this.type = type;
    }

    public String getTopic() {
        return topic;
    }

    public long getBizType() {
        return bizType;
    }

    public String getTag() {
        return tag;
    }

    public AIMSyncProtocolType getType() {
        return type;
    }
}
