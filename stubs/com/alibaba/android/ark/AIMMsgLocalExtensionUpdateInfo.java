/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public class AIMMsgLocalExtensionUpdateInfo {
    public String cid;
    public String localid;
    public HashMap<String, String> extension;

    public AIMMsgLocalExtensionUpdateInfo() {
    }

    public AIMMsgLocalExtensionUpdateInfo(String cid, String localid, HashMap<String, String> extension) {
        this.cid = cid;
        this.localid = localid;
        this.extension = extension;
    }
}
