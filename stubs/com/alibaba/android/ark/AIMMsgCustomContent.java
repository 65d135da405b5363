/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


public class AIMMsgCustomContent {
    public int type;
    public byte[] binaryData;
    public String title;
    public String summary;
    public String degrade;

    public AIMMsgCustomContent() {
    }

    public int getType() {
        return type;
    }

    public byte[] getBinaryData() {
        return binaryData;
    }
}
