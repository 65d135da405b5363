/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;


public class AIMMsgReadStatus {
    public String cid;
    public String mid;
    public ArrayList<AIMUserId> readUids = new ArrayList<>();
    public ArrayList<AIMUserId> unreadUids = new ArrayList<>();

    public AIMMsgReadStatus() {
    }
}
