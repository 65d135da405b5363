/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;


public class AIMGroupMember {
    public String cid;
    public AIMUserId uid;
    public String role;
    public long createdAt;
    public String groupNick;
    public HashMap<String, String> extension;

    public AIMGroupMember() {
    }

    public AIMGroupMember(String cid, AIMUserId uid, String role, long createdAt, String groupNick, HashMap<String, String> extension) {
        this.cid = cid;
        this.uid = uid;
        this.role = role;
        this.createdAt = createdAt;
        this.groupNick = groupNick;
        this.extension = extension;
    }

    public AIMUserId getUid() {
        return uid;
    }

    public String getGroupNick() {
        return groupNick;
    }

    @Override
    public String toString() {
        return "AIMGroupMember{cid=" + cid + ",uid=" + uid + ",role=" + role + ",groupNick=" + groupNick + "}";
    }
}
