/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;


public class AIMMsgReSendMessage {
    public String cid;
    public String localid;
    public HashMap<String, String> callbackCtx;

    public AIMMsgReSendMessage() {
    }

    public AIMMsgReSendMessage(String cid, String localid, HashMap<String, String> callbackCtx) {
        this.cid = cid;
        this.localid = localid;
        this.callbackCtx = callbackCtx;
    }
}
