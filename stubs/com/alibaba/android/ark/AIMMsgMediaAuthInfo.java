/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

/**
 * The message (conversation and message id) that carries a media file.
 */
public class AIMMsgMediaAuthInfo {
    public String cid;
    public String mid;

    public AIMMsgMediaAuthInfo() {
    }

    public AIMMsgMediaAuthInfo(String cid, String mid) {
        this.cid = cid;
        this.mid = mid;
    }
}
