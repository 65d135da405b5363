/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

/**
 * The group whose avatar a media file is.
 */
public class AIMGroupAvatorMediaAuthInfo {
    public String cid;

    public AIMGroupAvatorMediaAuthInfo() {
    }

    public AIMGroupAvatorMediaAuthInfo(String cid) {
        this.cid = cid;
    }
}
