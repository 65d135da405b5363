/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;


public class AIMGroupSilencedInfo {
    public ArrayList<AIMUserId> whitelist = new ArrayList<>();
    public HashMap<AIMUserId, Long> blacklist = new HashMap<>();

    public AIMGroupSilencedInfo() {
    }

    public ArrayList<AIMUserId> getWhitelist() {
        return whitelist;
    }

    public HashMap<AIMUserId, Long> getBlacklist() {
        return blacklist;
    }
}
