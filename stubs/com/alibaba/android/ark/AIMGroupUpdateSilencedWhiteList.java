/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;


public class AIMGroupUpdateSilencedWhiteList {
    public String operatorNick;
    public String cid;
    public ArrayList<AIMGroupUserInfo> members = new ArrayList<>();

    public AIMGroupUpdateSilencedWhiteList() {
    }

    public ArrayList<AIMGroupUserInfo> getMembers() {
        return members;
    }
}
