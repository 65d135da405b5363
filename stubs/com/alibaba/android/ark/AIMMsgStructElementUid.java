/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


public class AIMMsgStructElementUid {
    public AIMUserId uid;
    public String defaultNick;
    public String prefix;

    public AIMMsgStructElementUid() {
    }

    public AIMMsgStructElementUid(AIMUserId uid, String defaultNick, String prefix) {
        this.uid = uid;
        this.defaultNick = defaultNick;
        this.prefix = prefix;
    }
}
