/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public class AIMMediaHost {
    public AIMMediaHostType type;
    public String host;

    public AIMMediaHost() {
    }

    public AIMMediaHost(AIMMediaHostType type, String host) {
        this.type = type;
        this.host = host;
    }

    public AIMMediaHostType getType() {
        return type;
    }

    public String getHost() {
        return host;
    }
}
